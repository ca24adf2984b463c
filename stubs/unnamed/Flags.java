/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the names of its
 * flags.
 */
package unnamed;

final class Flags {
    static final String customRendering = "custom_rendering";
}
