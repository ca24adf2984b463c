/*
 * Stand-in for the Facebook mediation adapter of the Google Mobile Ads SDK (an ad service, not rebuilt).
 */
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
}
