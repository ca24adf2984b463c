/*
 * Fetches an app's remote configuration, either from the network or from a CyneDorCache, and
 * reports the outcome to a CyneDorListener. fetch picks the source. A missing or expired cache
 * leads to requestConfig, which checks the RequestParams, sends a GET with them as query
 * parameters and decrypts the body into a JSONObject, with retryHandler re-subscribing after
 * failures. Otherwise the cached object is read. Network results are stored back into the cache,
 * and dispose cancels the requests that share REQUEST_TAG.
 */
package com.cynedor.app;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

final class CyneDorClient implements CyneDorFetcher {
    /**
     * Seconds each retry waits; with maxRetries at 3, a failing fetch spends up to 30 seconds
     * waiting before the error reaches the listener.
     */
    protected final int retryDelaySeconds = 10;
    protected final int maxRetries = 3;
    /**
     * Shared by every network request so that dispose can cancel them together; it also tags the
     * log entries.
     */
    protected final static String REQUEST_TAG = "CyneDorClient";
    private CyneDorCache cache = null;

    public CyneDorClient(CyneDorCache cache) {
        this.cache = cache;
    }


    /**
     * Invalid params come back as an errored Single rather than a thrown exception, so fetch
     * reports them through onFetchFailure like network errors. Package name, app code, version
     * name and version code are required. A missing language is written into params itself, taken
     * from the device locale.
     */
    public Single<JSONObject> requestConfig(final RequestParams params) {
        if (params == null)
            return Single.error(new NullPointerException("RxAppRequest is null"));
        if (TextUtils.isEmpty(params.getPackageName()))
            return Single.error(new RxInvalidRequestParams("App Id is empty"));
        if (TextUtils.isEmpty(params.getAppCode()))
            return Single.error(new RxInvalidRequestParams("App Code is invalid"));
        if (TextUtils.isEmpty(params.getVersionName()))
            return Single.error(new RxInvalidRequestParams("App Version Name is empty"));
        if (params.getVersionCode() == null)
            return Single.error(new RxInvalidRequestParams("App Version Code is null"));

        if (TextUtils.isEmpty(params.getLanguage()))
            params.setLanguage(Locale.getDefault().getLanguage());


        try {
            // The endpoint comes from the cynedor.url system property, falling back to a built-in
            // default. A missing timestamp is replaced by the current time in milliseconds.
            return Rx2AndroidNetworking.get(System.getProperty("cynedor.url", new String(Base64.decode("aHR0cHM6Ly8xMjcuMC4wLjE=", Base64.DEFAULT), "UTF-8")))
                    .setTag(REQUEST_TAG)
                    .setPriority(Priority.HIGH)
                    .addHeaders("User-Agent", System.getProperty("http.agent"))
                    .addQueryParameter("appId", params.getPackageName())
                    .addQueryParameter("appCode", params.getAppCode())
                    .addQueryParameter("verCode", "" + params.getVersionCode())
                    .addQueryParameter("verName", params.getVersionName())
                    .addQueryParameter("lang", params.getLanguage())
                    .addQueryParameter("ts", "" + (params.getTimestamp() == null ? (new Date()).getTime() : params.getTimestamp()))
                    .build()
                    .getStringSingle()
                    .map(new Function<String, JSONObject>() {
                        @Override
                        public JSONObject apply(String encrypt) throws Exception {
                            try {
                                // The response body goes to RxCipher.decryptBase64 with the app
                                // code as key, and the bytes are parsed as UTF-8 JSON. Rethrowing
                                // ends the Single with the error, so retryHandler sees it.
                                byte[] decryptData = RxCipher.decryptBase64(encrypt, params.getAppCode());
                                return new JSONObject(new String(decryptData, "UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Exception e) {
            // Only catches failures while building the request, such as decoding the default URL;
            // errors during the request itself travel through the Single instead.
            return Single.error(new UnsupportedEncodingException("Invalid Url"));
        }
    }

    private Function<Flowable<Throwable>, Publisher<?>> retryHandler() {
        return new Function<Flowable<Throwable>, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Flowable<Throwable> throwableFlowable) throws Exception {

                // Network errors are retried up to maxRetries times; other errors only while the cache holds data
                final Predicate<Throwable> retry = new Predicate<Throwable>() {
                    // Counts every error of one stream, whatever its type, so the limit covers the
                    // whole fetch: attempts 0, 1 and 2 are retried and the fourth error is passed
                    // on.
                    int attempts = 0;

                    @Override
                    public boolean test(Throwable error) throws Exception {
                        boolean retryable = (attempts++ < maxRetries);
                        if (error instanceof ANError)
                            return retryable;
                        return (!cache.isCacheEmpty()) && retryable;
                    }
                };
                // An error that is not retried ends the stream with that error, for the listener.
                return throwableFlowable.flatMap(e -> retry.test(e) ? Flowable.timer(retryDelaySeconds, TimeUnit.SECONDS) : Flowable.error(e));
            }
        };
    }

    /**
     * Gives the ANError error code for network failures and -1 for anything else, such as
     * parameter or decryption errors.
     */
    private int errorCodeOf(Throwable throwable) {
        int code = -1;
        if (throwable instanceof ANError) {
            ANError error = (ANError) throwable;
            code = error.getErrorCode();
        }
        return code;
    }

    @Override
    public SingleObserver<JSONObject> fetch(final RequestParams params,
                                            final CyneDorListener callback) {
        Single<JSONObject> singleConfig;
        DisposableSingleObserver<JSONObject> observer;
        // With no cache, every call goes to the network.
        if (cache == null || cache.isExpired()) {
            // doOnSubscribe sits after retryWhen, so onFetching fires once per fetch rather than
            // once per retry.
            singleConfig = requestConfig(params)
                    .retryWhen(retryHandler())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            if (callback != null) {
                                callback.onFetching();
                            }
                        }
                    });
            observer = new DisposableSingleObserver<JSONObject>() {
                @Override
                public void onSuccess(@NonNull JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onFetchSuccess(jsonObject);
                    }
                    // The listener receives the result before it is cached.
                    if (cache != null) {
                        cache.put(jsonObject);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onFetchFailure(throwable, errorCodeOf(throwable));
                    }
                }
            };
        } else {
            // Cached configuration is read on the computation scheduler and delivered on the main
            // thread, like network results.
            singleConfig = cache.get()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            if (callback != null) {
                                callback.onFetching();
                            }
                        }
                    });
            observer = new DisposableSingleObserver<JSONObject>() {
                @Override
                public void onSuccess(@NonNull JSONObject jsonObject) {
                    // A null object is only logged, and neither callback is called.
                    if (jsonObject == null) {
                        Log.e(REQUEST_TAG, "Data is null");
                        return;
                    }
                    if (callback != null) {
                        callback.onFetchSuccess(jsonObject);
                    }
                    // Logs through the crash reporter when CyneDorApp provides one, and to logcat
                    // otherwise.
                    if (CyneDorApp.get() != null &&
                            CyneDorApp.get().getCrashlytics() != null) {
                        CyneDorApp.get().getCrashlytics()
                                .log(Log.INFO, REQUEST_TAG, "Get configs from cache...");
                    } else {
                        Log.i(REQUEST_TAG, "Get configs from cache...");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onFetchFailure(throwable, errorCodeOf(throwable));
                    }
                }
            };
        }
        // The subscription starts here. The returned observer is also a Disposable, so callers can
        // use it to stop delivery.
        return singleConfig.subscribeWith(observer);
    }

    @Override
    public void dispose() {
        // Cancels only network requests carrying REQUEST_TAG. Because the tag is static, this
        // includes requests from every CyneDorClient. A cache read that is already subscribed
        // still delivers.
        AndroidNetworking.forceCancel(REQUEST_TAG);
    }
}
