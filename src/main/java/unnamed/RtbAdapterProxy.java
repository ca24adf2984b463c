package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RtbAdapterProxy
        extends ProxyBase implements RtbAdapter {
    RtbAdapterProxy(IBinder paramIBinder) {
        super(paramIBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IRtbAdapter");
    }

    @Override
    public final void generateSignals(RemoteObjectWrapper paramWrapper, String paramString, Bundle paramBundle, SignalsCallback paramSignalsCallback)
            throws RemoteException {
        Parcel localParcel = obtainWriteParcel();
        ParcelHelper.writeStrongInterface(localParcel, paramWrapper);
        localParcel.writeString(paramString);
        ParcelHelper.writeParcelable(localParcel, paramBundle);
        ParcelHelper.writeStrongInterface(localParcel, paramSignalsCallback);
        transactOneway(1, localParcel);
    }

    @Override
    public final void loadAd(byte[] paramArrayOfByte, String paramString, Bundle paramBundle, RemoteObjectWrapper paramWrapper, AdLoadCallback paramCallback, AdapterListener paramListener)
            throws RemoteException {
        Parcel localParcel = obtainWriteParcel();
        localParcel.writeByteArray(paramArrayOfByte);
        localParcel.writeString(paramString);
        ParcelHelper.writeParcelable(localParcel, paramBundle);
        ParcelHelper.writeStrongInterface(localParcel, paramWrapper);
        ParcelHelper.writeStrongInterface(localParcel, paramCallback);
        ParcelHelper.writeStrongInterface(localParcel, paramListener);
        transactOneway(6, localParcel);
    }

    @Override
    public final RemoteVersionInfo getVersionInfo()
            throws RemoteException {
        Parcel localParcel = transactAndRead(5, obtainWriteParcel());
        RemoteVersionInfo localVersionInfo = RemoteVersionInfoStub.asInterface(localParcel.readStrongBinder());
        localParcel.recycle();
        return localVersionInfo;
    }

    @Override
    public final void destroy() throws RemoteException {
        transactOneway(7, obtainWriteParcel());
    }
}
