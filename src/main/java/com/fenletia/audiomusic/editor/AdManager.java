/*
 * Loads one interstitial ad shared through a static field, then shows it on demand. load must run
 * first: it reads the node1 flag "gad_it_edit_live" (default true) and, only when that flag is
 * set, creates the ad, attaches a listener that reloads after each close, and starts the first
 * request. If load never ran or the flag was false, showAdFeature finds no ad and does nothing.
 */
package com.fenletia.audiomusic.editor;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorNode;

import galmenix.android.GalmenixApp;

public class AdManager {
    public static InterstitialAd mInterstitialAd;
    public static void load(Context context) {
        CyneDorNode cyneDorNode1 = CyneDorApp.get().getNode1();
        if (cyneDorNode1.getBool("gad_it_edit_live", true)) {
            String amId = cyneDorNode1.getEString("gad_it_edit");
            mInterstitialAd = new InterstitialAd(context);
            // An empty or missing "gad_it_edit" value falls back to the unit id returned by
            // GalmenixApp.getName for the fixed string.
            mInterstitialAd.setAdUnitId(TextUtils.isEmpty(amId) ? GalmenixApp.getName("Y2EtYXBwLXB1Yi0wMDAwMDAwMDAwMDAwMDAwLwYzNjY1OTExNjY=") : amId);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Requesting a new ad as soon as one is dismissed means the next showAdFeature
                    // call can find a loaded ad.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void showAdFeature() {
        // Showing is skipped silently while a request is still pending or after one has failed, so
        // callers need no loading check of their own.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public static void showAdFeatureSlide() {
        showAdFeature();
    }
}
