package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub
        extends BinderStubBase implements AdvertisingIdService {
    public static AdvertisingIdService asInterface(IBinder paramIBinder) {
        if (paramIBinder == null) {
            return null;
        }
        IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if ((localIInterface instanceof AdvertisingIdService)) {
            return (AdvertisingIdService) localIInterface;
        }
        return new AdvertisingIdServiceProxy(paramIBinder);
    }
}
