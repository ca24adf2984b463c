/*
 * Binder base type whose two IInterface and Binder entry points both throw NoSuchMethodError. Only
 * subclasses that override them can serve calls.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class BinderStubBase
        extends Binder
        implements IInterface {
    private static StubMarker marker;

    @Override
    public IBinder asBinder() {
        throw new NoSuchMethodError();
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
