/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): a loaded
 * Facebook Audience Network native ad. The stand-in never makes one.
 */
package app.cpmatrix.channel.fan;

import app.cpmatrix.Channel;
import app.cpmatrix.nativead.GenericNativeAd;
import com.facebook.ads.NativeAd;

public abstract class FANNativeAdMatrix implements GenericNativeAd {
    @Override
    public Channel getChannel() {
        return Channel.FAN;
    }

    public abstract NativeAd getNativeAd();
}
