/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the remote ad load
 * listener.
 */
package unnamed;

import android.os.RemoteException;

interface AdLoadListener {
    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
