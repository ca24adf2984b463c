/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): a loaded
 * AdMob native ad. The stand-in never makes one.
 */
package app.cpmatrix.channel.admob;

import app.cpmatrix.Channel;
import app.cpmatrix.nativead.GenericNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class AdMobNativeAdMatrix implements GenericNativeAd {
    @Override
    public Channel getChannel() {
        return Channel.GAD;
    }

    public abstract UnifiedNativeAd getNativeAd();
}
