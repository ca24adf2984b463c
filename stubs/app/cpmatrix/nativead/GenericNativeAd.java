/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): a loaded native ad
 * of one network. The stand-in never makes one.
 */
package app.cpmatrix.nativead;

import app.cpmatrix.Channel;

public interface GenericNativeAd {
    Channel getChannel();
}
