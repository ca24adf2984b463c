/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the remote listener
 * of a mediation adapter.
 */
package unnamed;

import android.os.IInterface;

interface AdapterListener extends IInterface {
}
