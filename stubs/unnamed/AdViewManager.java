/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the manager of a
 * loaded ad view.
 */
package unnamed;

interface AdViewManager extends LoadingStatus {
    String getAdapterName();

    String getAdapterClassName();
}
