/*
 * Binder client base with the same request and reply handling as ProxyBase. Its helpers are final,
 * and it has only the variant that returns the reply. The caller must recycle the returned reply,
 * while the request parcel is always recycled here.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel transactAndRead(int code, Parcel data)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // A remote exception in the reply comes back as a RuntimeException. The reply is
            // recycled before it is rethrown.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainWriteParcel() {
        Parcel parcel = Parcel.obtain();
        // The token comes first, so the remote side's enforceInterface can check the descriptor.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }
}
