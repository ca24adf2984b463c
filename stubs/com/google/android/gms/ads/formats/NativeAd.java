/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a native ad's image.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
