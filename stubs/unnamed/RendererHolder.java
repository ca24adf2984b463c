/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the holder of a
 * custom renderer.
 */
package unnamed;

interface RendererHolder {
}
