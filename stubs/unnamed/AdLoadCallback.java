/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the remote callback
 * of an ad load.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

interface AdLoadCallback extends IInterface {
    void onFailure(String error) throws RemoteException;
}
