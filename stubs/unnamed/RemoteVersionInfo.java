/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the remote version
 * of an adapter.
 */
package unnamed;

import android.os.IInterface;

interface RemoteVersionInfo extends IInterface {
}
