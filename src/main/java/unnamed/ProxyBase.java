/*
 * Binder client base that keeps the remote binder and interface descriptor. Subclasses build a
 * request with obtainWriteParcel and then send it with one of the two transact helpers. Both
 * helpers recycle the request. transactAndRead hands the reply to the caller, who must recycle it.
 * transactOneway recycles the reply itself.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ProxyBase
        implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected ProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * The caller owns the returned reply and must recycle it.
     */
    protected Parcel transactAndRead(int code, Parcel data)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply as a
            // RuntimeException.
            reply.readException();
        } catch (RuntimeException e) {
            // On that error path nobody will get the reply, so it is recycled before rethrowing.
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

    protected Parcel obtainWriteParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected void transactOneway(int code, Parcel data)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this call wait for the reply. The reply is only checked for an
            // exception and then discarded.
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
