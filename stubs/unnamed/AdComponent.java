/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the marker
 * annotation on its components.
 */
package unnamed;

@interface AdComponent {
}
