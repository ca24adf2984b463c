/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): a callback with a
 * boolean result.
 */
package unnamed;

interface BooleanCallback {
    void onResult(boolean result);
}
