/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the wrapper of a
 * real-time-bidding adapter; it bids and loads nothing.
 */
package unnamed;

import android.os.Bundle;

final class RtbAdapterWrapper implements RtbAdapter {
    private final RtbAdapterBase adapter;

    RtbAdapterWrapper(RtbAdapterBase adapter) {
        this.adapter = adapter;
    }

    @Override
    public void generateSignals(RemoteObjectWrapper wrapper, String config, Bundle extras,
            SignalsCallback callback) {
    }

    @Override
    public void loadAd(byte[] response, String config, Bundle extras, RemoteObjectWrapper wrapper,
            AdLoadCallback callback, AdapterListener listener) {
    }

    @Override
    public RemoteVersionInfo getVersionInfo() {
        return null;
    }

    @Override
    public void destroy() {
    }
}
