package galmenix.android.ltl;

import android.util.Base64;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

/**
 * Simple network client to get the latest release info from json
 */
final class LatestReleaseApiClient implements LatestReleaseApi {
    public static final String REQUEST_TAG = "REQ_UPDATE_APP_INFO";
    private ClientRequestCache clientRequestCache = null;

    public LatestReleaseApiClient(ClientRequestCache clientRequestCache) {
        this.clientRequestCache = clientRequestCache;
    }

    @Override
    public Single<LatestReleaseInfo> getVersionInfo(AppVersion appVersionCheck) {
        this.cancelRequests();
        String devKey = LatestRelease.get() == null || LatestRelease.get().getOptions() == null ?
                "" : LatestRelease.get().getOptions().getDevKey();
        return Rx2AndroidNetworking.get(System.getProperty("ltl.url", new String(Base64.decode("aHR0cHM6Ly9yYXcuZ2l0aHVidXNlcmNvbnRlbnQuY29tL25pbm92YWxib3Nrb25pL3N0YXJ0L21hc3Rlci9sYXRlc3QuanNvbj90b2tlbj1BSkJWRUNWQVhOS081VkJQQ0tKNjRFUzZZQk9aRw==", Base64.URL_SAFE))))
                .setTag(REQUEST_TAG)
                .setPriority(Priority.HIGH)
                .addHeaders("User-Agent", System.getProperty("http.agent"))
                .addQueryParameter("app_id", appVersionCheck.getAppId())
                .addQueryParameter("client_version", appVersionCheck.getAppVersion() + "")
                .addQueryParameter("client_version_name", appVersionCheck.getAppVersionName())
                .addQueryParameter("hl", appVersionCheck.getLanguage())
                .addQueryParameter("ts", new Date().getTime() + "")
                .addQueryParameter("dev_key", devKey)
                .build()
                .getObjectSingle(LatestReleaseInfo.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public DisposableSingleObserver<LatestReleaseInfo> getVersionInfo(final AppVersion appVersionCheck,
                                                                      final LatestReleaseCallback callback) {
        final boolean testing = LatestRelease.get() != null
                && LatestRelease.get().getOptions() != null
                && LatestRelease.get().getOptions().isTestingMode();
        if (clientRequestCache == null || clientRequestCache.isExpired()) {
            return getVersionInfo(appVersionCheck)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            callback.onFetching();
                        }
                    }).subscribeWith(new DisposableSingleObserver<LatestReleaseInfo>() {
                        @Override
                        public void onSuccess(LatestReleaseInfo latestReleaseInfo) {
                            // The cache keeps the served version; the test mode adds one on each answer.
                            if (clientRequestCache != null) {
                                clientRequestCache.put(latestReleaseInfo);
                            }
                            if (testing) {
                                latestReleaseInfo.setVersion(latestReleaseInfo.getVersion() + 1);
                            }
                            callback.onFetchSuccess(latestReleaseInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onFetchFailure(e);
                        }
                    });
        } else {
            this.cancelRequests();
            return clientRequestCache.getSingle()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            callback.onFetching();
                        }
                    }).subscribeWith(new DisposableSingleObserver<LatestReleaseInfo>() {
                        @Override
                        public void onSuccess(LatestReleaseInfo latestReleaseInfo) {
                            if (testing) {
                                latestReleaseInfo.setVersion(latestReleaseInfo.getVersion() + 1);
                            }
                            callback.onFetchSuccess(latestReleaseInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onFetchFailure(e);
                        }
                    });
        }
    }

    @Override
    public void cancelRequests() {
        AndroidNetworking.forceCancel(REQUEST_TAG);
    }
}
