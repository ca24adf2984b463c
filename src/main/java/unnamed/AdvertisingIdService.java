/*
 * Binder interface with three calls: one reads the advertising id, and two read limit-ad-tracking
 * flags.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean paramBoolean)
            throws RemoteException;

    boolean isLimitAdTrackingEnabledNow() throws RemoteException;
}
