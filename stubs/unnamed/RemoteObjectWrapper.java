/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a remote wrapper of
 * a local object.
 */
package unnamed;

import android.os.IInterface;

interface RemoteObjectWrapper extends IInterface {
}
