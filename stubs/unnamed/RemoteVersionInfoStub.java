/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the binder side of
 * the remote version; a binder is wrapped as is.
 */
package unnamed;

import android.os.IBinder;

final class RemoteVersionInfoStub {
    static RemoteVersionInfo asInterface(IBinder binder) {
        return binder == null ? null : () -> binder;
    }
}
