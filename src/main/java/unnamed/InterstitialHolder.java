package unnamed;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Static slots, shared across the app, for the current interstitial and the one waiting to replace
 * it.
 */
public class InterstitialHolder {
    public static InterstitialAd interstitialAd;
    public static InterstitialAd pendingInterstitialAd;
}
