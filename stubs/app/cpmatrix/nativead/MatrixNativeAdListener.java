/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): native ad events.
 */
package app.cpmatrix.nativead;

import app.cpmatrix.Channel;

public interface MatrixNativeAdListener {
    void onAdLoaded(GenericNativeAd ad);

    void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String message, int errorCode);

    void onAdImpression(GenericNativeAd ad);

    void onAdClicked(GenericNativeAd ad);
}
