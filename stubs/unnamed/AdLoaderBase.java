/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the base of its ad
 * loaders.
 */
package unnamed;

abstract class AdLoaderBase {
    public abstract String getAdapterName();

    public abstract String getAdapterClassName();

    public abstract boolean isLoading();
}
