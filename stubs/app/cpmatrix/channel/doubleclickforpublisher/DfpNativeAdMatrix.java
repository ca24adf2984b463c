/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): a loaded
 * DoubleClick for Publishers native ad. The stand-in never makes one.
 */
package app.cpmatrix.channel.doubleclickforpublisher;

import app.cpmatrix.Channel;
import app.cpmatrix.nativead.GenericNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class DfpNativeAdMatrix implements GenericNativeAd {
    @Override
    public Channel getChannel() {
        return Channel.DFP;
    }

    public abstract UnifiedNativeAd getNativeAd();
}
