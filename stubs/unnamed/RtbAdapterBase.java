/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the base of a
 * mediation network's real-time-bidding adapter.
 */
package unnamed;

interface RtbAdapterBase {
}
