/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the listener of an
 * ad's app events.
 */
package unnamed;

interface AppEventListener {
}
