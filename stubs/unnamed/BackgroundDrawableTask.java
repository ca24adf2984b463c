/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the task that sets
 * an overlay's window background.
 */
package unnamed;

final class BackgroundDrawableTask {
    AdOverlay overlay;
}
