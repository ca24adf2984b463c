package galmenix.android.ltl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/**
 * Provides callback events from json resources for
 * update dialog view
 */
public final class LatestRelease {
    public static final String TAG = "LatestRelease";
    private static volatile LatestRelease instance = null;
    private WeakReference<Context> contextWeakReference;
    private LatestReleaseApi api;
    private Options options;
    private ClientRequestCache clientRequestCache;

    private LatestRelease(Context context,
                          Options options) {
        this.options = options;
        this.contextWeakReference = new WeakReference<>(context);
        if (this.options.isUseCache()) {
            this.clientRequestCache = new ClientRequestCache(contextWeakReference.get(),
                    this.options.cacheTimeValue,
                    this.options.calendarUnit);
        }
        api = new LatestReleaseApiClient(clientRequestCache);
    }

    public static void config(Context context, Options versionCheckOptions) {
        if (instance == null) {
            synchronized (LatestRelease.class) {
                if (instance == null) {
                    instance = new LatestRelease(context, versionCheckOptions);
                }
            }
        }
    }

    public Context getContext() {
        return this.contextWeakReference.get();
    }

    public static LatestRelease get() {
        return instance;
    }

    public static void dispose() {
        AndroidNetworking.forceCancel(LatestReleaseApiClient.REQUEST_TAG);
    }

    public static boolean isUpdateAvailable(Context context, LatestReleaseInfo latestReleaseInfo) {
        AppVersion currentVersionInfo = getCurrentVersionInfo(context);
        return TextUtils.equals(currentVersionInfo.getAppId(), latestReleaseInfo.getAppId()) &&
                currentVersionInfo.getAppVersion() < latestReleaseInfo.getVersion();
    }

    public static AppVersion getCurrentVersionInfo(Context context) {
        return new AppVersion(
                context.getPackageName(),
                getAppVersionCode(context),
                getAppVersionName(context),
                Locale.getDefault().getLanguage()
        );
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    LatestReleaseApi getApi() {
        return api;
    }

    public void view(BaseView baseView) {
        if (baseView == null) {
            Log.e(TAG, "Update View is null");
            return;
        }
        if (baseView instanceof UpdateDialog.View) {
            ((UpdateDialog.View) baseView).executePresenter();
        } else if (baseView instanceof UpdateNotification.View) {
            ((UpdateNotification.View) baseView).executePresenter();
        }
    }

    public DisposableSingleObserver<LatestReleaseInfo> callback(Context context,
                                                                LatestReleaseCallback callback) {
        return api.getVersionInfo(getCurrentVersionInfo(context), callback);
    }

    public Single<LatestReleaseInfo> fromCache() {
        if (clientRequestCache == null) {
            return Single.error(new IllegalStateException("Cache is disabled"));
        }
        return clientRequestCache.getSingle().subscribeOn(Schedulers.computation());
    }

    Options getOptions() {
        return options;
    }

    ClientRequestCache getCache() {
        return clientRequestCache;
    }

    public static class Options {
        private String devKey = "";
        private boolean useCache = false;
        private Integer cacheTimeValue = 0;
        private Integer calendarUnit = Calendar.SECOND;
        private boolean testingMode = false;

        public Options(String devKey, boolean useCache) {
            this.devKey = devKey;
            this.useCache = useCache;
        }

        public Options(String devKey) {
            this(devKey, true);
        }

        public String getDevKey() {
            return devKey;
        }

        public boolean isUseCache() {
            return useCache;
        }

        public Options cache(Integer timeValue, Integer calendarUnit) {
            if (isUseCache()) {
                this.cacheTimeValue = timeValue;
                this.calendarUnit = calendarUnit;
            }
            return this;
        }

        public Options test(boolean testingMode) {
            this.testingMode = testingMode;
            return this;
        }

        public boolean isTestingMode() {
            return testingMode;
        }
    }
}
