/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): whether an ad is
 * loading.
 */
package unnamed;

interface LoadingStatus {
    boolean isLoading();
}
