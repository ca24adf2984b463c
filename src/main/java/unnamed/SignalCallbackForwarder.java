/*
 * Load callback that passes a failure message on to the remote load callback.
 */
package unnamed;

import android.os.RemoteException;

final class SignalCallbackForwarder
        implements MediationLoadCallback<MediationAd, Object> {
    private final RtbAdapterWrapper adapter;
    private final AdLoadCallback callback;
    private final AdapterListener listener;

    SignalCallbackForwarder(RtbAdapterWrapper adapter, AdLoadCallback callback, AdapterListener listener) {
        this.adapter = adapter;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String error) {
        try {
            // A RemoteException here is logged and not rethrown to the adapter.
            callback.onFailure(error);
        } catch (RemoteException e) {
            AdLog.warn("", e);
        }
    }
}
