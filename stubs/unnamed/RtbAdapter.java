/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the real-time-
 * bidding adapter interface.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

interface RtbAdapter {
    void generateSignals(RemoteObjectWrapper wrapper, String config, Bundle extras, SignalsCallback callback)
            throws RemoteException;

    void loadAd(byte[] response, String config, Bundle extras, RemoteObjectWrapper wrapper,
            AdLoadCallback callback, AdapterListener listener) throws RemoteException;

    RemoteVersionInfo getVersionInfo() throws RemoteException;

    void destroy() throws RemoteException;
}
