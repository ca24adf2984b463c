package galmenix.android.ltl;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

interface LatestReleaseApi {
    void cancelRequests();
    Single<LatestReleaseInfo> getVersionInfo(AppVersion appVersionCheck);
    DisposableSingleObserver<LatestReleaseInfo> getVersionInfo(AppVersion appVersionCheck,
                                                               LatestReleaseCallback callback);
}
