/*
 * Client side of AdvertisingIdService over a binder. Each method gets a parcel that already holds
 * the interface token from obtainWriteParcel. It then sends one fixed transaction code and reads a
 * single value from the reply. The method recycles the reply itself, while transactAndRead has
 * already recycled the request.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy
        extends RemoteProxyBase implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId()
            throws RemoteException {
        // The call sends no arguments, only the token.
        Parcel data = obtainWriteParcel();
        // Code 1. The remote side must use this same number for this call.
        Parcel reply = transactAndRead(1, data);
        String str = reply.readString();
        reply.recycle();
        return str;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean paramBoolean)
            throws RemoteException {
        Parcel data = obtainWriteParcel();
        ParcelHelper.writeBoolean(data, paramBoolean);
        // Code 2. The reply's boolean overwrites paramBoolean and is returned.
        Parcel reply = transactAndRead(2, data);
        paramBoolean = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return paramBoolean;
    }

    @Override
    public final boolean isLimitAdTrackingEnabledNow() throws RemoteException {
        Parcel data = obtainWriteParcel();
        // Code 6 also sends only the token.
        Parcel reply = transactAndRead(6, data);
        boolean bool = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return bool;
    }
}
