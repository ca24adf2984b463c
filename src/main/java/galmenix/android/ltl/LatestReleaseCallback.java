/*
 * Callback contract reporting that a release lookup has started, succeeded with its info, or
 * failed.
 */
package galmenix.android.ltl;

/**
 * Receive latest release info
 */
public interface LatestReleaseCallback {
    void onFetching();
    void onFetchSuccess(LatestReleaseInfo releaseInfo);
    void onFetchFailure(Throwable throwable);
}
