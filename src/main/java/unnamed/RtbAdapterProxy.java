/*
 * Client side of the bidding adapter interface. Each method writes its arguments in a fixed order
 * and sends them under a fixed transaction code: 1 for signals, 6 for ad load, 5 for version info
 * and 7 for destroy. The remote side must read the arguments in the same order and use the same
 * codes. Only getVersionInfo reads a value from the reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RtbAdapterProxy
        extends ProxyBase implements RtbAdapter {
    RtbAdapterProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.mediation.client.rtb.IRtbAdapter");
    }

    @Override
    public final void generateSignals(RemoteObjectWrapper wrapper, String config, Bundle extras, SignalsCallback callback)
            throws RemoteException {
        // Writes the wrapper, then config, then extras, then callback, in that order.
        Parcel data = obtainWriteParcel();
        ParcelHelper.writeStrongInterface(data, wrapper);
        data.writeString(config);
        ParcelHelper.writeParcelable(data, extras);
        ParcelHelper.writeStrongInterface(data, callback);
        // No result is read here. Results come back through the callback object.
        transactOneway(1, data);
    }

    @Override
    public final void loadAd(byte[] response, String config, Bundle extras, RemoteObjectWrapper wrapper, AdLoadCallback callback, AdapterListener listener)
            throws RemoteException {
        Parcel data = obtainWriteParcel();
        // Writes the response bytes, config, extras, wrapper, callback and listener, in that
        // order.
        data.writeByteArray(response);
        data.writeString(config);
        ParcelHelper.writeParcelable(data, extras);
        ParcelHelper.writeStrongInterface(data, wrapper);
        ParcelHelper.writeStrongInterface(data, callback);
        ParcelHelper.writeStrongInterface(data, listener);
        transactOneway(6, data);
    }

    @Override
    public final RemoteVersionInfo getVersionInfo()
            throws RemoteException {
        Parcel reply = transactAndRead(5, obtainWriteParcel());
        // Turns the returned binder into RemoteVersionInfo, either the in-process object or a
        // proxy.
        RemoteVersionInfo versionInfo = RemoteVersionInfoStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return versionInfo;
    }

    @Override
    public final void destroy() throws RemoteException {
        transactOneway(7, obtainWriteParcel());
    }
}
