package unnamed;

import android.os.RemoteException;

final class ForwardingCallback
        implements MediationLoadCallback<Object, Object> {
    private final AdCallback target;
    private final AdapterListener listener;

    ForwardingCallback(RtbAdapterWrapper adapter, AdCallback target, AdapterListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String paramString) {
        try {
            target.onFailure(paramString);
        } catch (RemoteException localRemoteException) {
            AdLogger.warn("", localRemoteException);
        }
    }
}
