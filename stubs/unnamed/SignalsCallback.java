/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the remote callback
 * for bidding signals.
 */
package unnamed;

import android.os.IInterface;

interface SignalsCallback extends IInterface {
}
