/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the listener of a
 * publisher's ad view.
 */
package unnamed;

interface PublisherListener {
}
