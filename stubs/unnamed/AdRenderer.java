/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the renderer of a
 * custom-rendered ad.
 */
package unnamed;

interface AdRenderer {
}
