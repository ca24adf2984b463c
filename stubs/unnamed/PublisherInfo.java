/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the publisher's ad
 * view options.
 */
package unnamed;

interface PublisherInfo {
}
