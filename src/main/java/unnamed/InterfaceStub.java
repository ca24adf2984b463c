/*
 * Binder base for a service object. It attaches itself under a descriptor so in-process lookups
 * find it. onTransact first lets onInternalTransact handle system codes and check the interface
 * token, and then passes the call to onCustomTransact.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder
        implements IInterface {
    private static StubMarker marker;

    protected InterfaceStub(String descriptor) {
        // queryLocalInterface with this descriptor then returns this object.
        attachInterface(this, descriptor);
    }

    protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Returning false here tells the binder that the code is unknown. Subclasses override this
        // to handle their calls.
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean onInternalTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions, and Binder handles them
        // itself.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller's token doesn't match. Returning false hands
        // the call on to onCustomTransact.
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (onInternalTransact(code, data, reply, flags)) {
            return true;
        }
        return onCustomTransact(code, data, reply, flags);
    }

}
