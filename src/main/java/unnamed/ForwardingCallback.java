/*
 * Load callback that passes a failure message on to the remote load callback.
 */
package unnamed;

import android.os.RemoteException;

final class ForwardingCallback
        implements MediationLoadCallback<Object, Object> {
    private final AdLoadCallback target;
    private final AdapterListener listener;

    ForwardingCallback(RtbAdapterWrapper adapter, AdLoadCallback target, AdapterListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String error) {
        // A RemoteException from the remote side is logged and not rethrown.
        try {
            target.onFailure(error);
        } catch (RemoteException e) {
            AdLog.warn("", e);
        }
    }
}
