package com.cynedor.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class CyneDorApp {
    private static volatile CyneDorApp instance = null;
    private final String logTag                  = CyneDorApp.class.getSimpleName();
    private WeakReference<Context>       contextRef;
    private CyneDorCache                cache;
    private CyneDorFetcher              fetcher;
    private CyneDorParser               parser;
    private CyneDorCrashlytics          crashlytics;
    boolean                              debuggable = false;
    private String                       appCode    = "";

    private volatile CyneDorNode        node0, node1;

    private CyneDorApp(final Options options) {
        contextRef = new WeakReference<>(options.context);
        debuggable = options.debuggable;
        appCode = options.appCode;
        crashlytics = options.crashlytics;
        cache = options.cache;
        Context ctx = contextRef.get();
        if (cache == null && ctx != null) {
            cache = new CyneDorCache(ctx);
        }
        this.fetcher = new CyneDorClient(cache);
        this.parser = new CyneDorParser(ctx);
    }

    public static CyneDorApp get() {
        return instance;
    }

    /**
     * Initialize CyneDor Before you can access to CyneDor, you have to initialize it
     * once first.
     *
     * @param options the initialization options
     */
    public static void initialize(Options options) {
        if (instance == null) {
            synchronized (CyneDorApp.class) {
                if (instance == null) {
                    instance = new CyneDorApp(options);
                }
            }
        }
    }

    private void fetchConfig(final CyneDorListener listener) {
        final RequestParams params = new RequestParams();
        params.setAppCode(getAppCode());
        params.setPackageName(getAppPackageName());
        params.setVersionCode(getAppVersionCode());
        params.setVersionName(getAppVersionName());
        params.setLanguage(Locale.getDefault().getLanguage());
        params.setTimestamp(new Date().getTime());
        CyneDorListener proxyListener = new CyneDorListener() {
            @Override
            public void onFetchFailure(Throwable error, int config) {
                error.printStackTrace();
                String msg = "Fetch failed: " + config + " | msg: " + error.getMessage();
                if (getCrashlytics() != null) {
                    getCrashlytics().log(Log.ERROR, logTag, msg);
                    getCrashlytics().logNonFatal(error);
                } else {
                    Log.e(logTag, msg);
                }
                if (listener != null) {
                    listener.onFetchFailure(error, config);
                }
            }

            @Override
            public void onFetchSuccess(JSONObject obj) {
                parser.writeAll(obj);

                if (getCrashlytics() != null) {
                    getCrashlytics().log(Log.INFO, logTag, "Config fetched successfully!");
                } else {
                    Log.i(logTag, "Config fetched successfully!");
                }
                if (listener != null) {
                    listener.onFetchSuccess(obj);
                }
            }

            @Override
            public void onFetching() {
                Log.i(logTag, "Fetching config...");
                if (listener != null) {
                    listener.onFetching();
                }
            }
        };
        fetcher.fetch(params, proxyListener);
    }

    private String getAppPackageName() {
        Context ctx = contextRef.get();
        if (ctx != null) {
            return ctx.getPackageName();
        }
        return "";
    }

    private int getAppVersionCode() {
        int code = 0;
        try {
            Context ctx = contextRef.get();
            if (ctx != null) {
                code = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return code;
    }

    private String getAppVersionName() {
        String name = "";
        try {
            Context ctx = contextRef.get();
            if (ctx != null) {
                name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return name;
    }

    /**
     * Disposes the running fetch.
     */
    public static void dispose() {
        if (CyneDorApp.get() != null) {
            try {
                CyneDorApp.get().fetcher.dispose();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetch configs
     */
    public static void fetch() {
        // A null listener: fetchConfig's own listener writes the nodes and reports to no one else.
        if (get() != null) {
            get().fetchConfig(null);
        }
    }

    /**
     * Fetch configs with user define {@link CyneDorListener} listener
     *
     * @param listener user define listener
     */
    public static void fetch(CyneDorListener listener) {
        if (get() != null) {
            get().fetchConfig(listener);
        }
    }

    /**
     * Creates a new {@link CyneDorNode} for the given node name.
     *
     * @param context   {@link Context}
     * @param nodeIndex Node index string like "node0","node1",etc..
     * @return {@link CyneDorNode}
     */
    public static CyneDorNode getNode(Context context, String nodeIndex) {
        return new CyneDorNode(context, nodeIndex);
    }

    /**
     * In CyneDor structure view, we have node0, node1 and so on.......
     * Call this method to get node0 Node is realized SharedPrefs
     *
     * @return {@link CyneDorNode}
     */
    public CyneDorNode getNode0() {
        if (this.node0 == null) {
            synchronized (this) {
                if (this.node0 == null) {
                    this.node0 = new CyneDorNode(contextRef.get(), "node0");
                }
            }
        }
        return node0;
    }

    /**
     * In CyneDor structure view, we have node0, node1 and so on.......
     * Call this method to get node1 Node is realized SharedPrefs
     *
     * @return {@link CyneDorNode}
     */
    public CyneDorNode getNode1() {
        if (this.node1 == null) {
            synchronized (this) {
                if (this.node1 == null) {
                    this.node1 = new CyneDorNode(contextRef.get(), "node1");
                }
            }
        }
        return node1;
    }

    /**
     * @return the application code given in the options.
     */
    public String getAppCode() {
        return appCode;
    }

    CyneDorCrashlytics getCrashlytics() {
        return crashlytics;
    }

    /**
     * Indicate whether your configs should fetch again from the server.
     *
     * @return true a new fetch is required, false not.
     */
    public static boolean mustFetch() {
        if (get() == null) {
            return true;
        } else {
            // Checking cache.
            return get().cache.isCacheEmpty() || get().isCacheExpired() || get().getNode0().isEmpty() || get().getNode1().isEmpty();
        }
    }

    /**
     * @return whether cache is expired or not
     */
    public boolean isCacheExpired() {
        return cache.isExpired();
    }

    /**
     * Use Builder pattern to construct {@link CyneDorApp}
     */
    public static class Options {
        private Context  context;
        private String   appCode;
        private boolean  debuggable = false;
        private CyneDorCache cache;
        private CyneDorCrashlytics crashlytics;

        public Options(Context context) {
            this.context = context;
        }

        public Options appCode(String code) {
            this.appCode = code;
            return this;
        }

        public Options cache(CyneDorCache cache) {
            this.cache = cache;
            return this;
        }

        public Options debuggable(boolean flag) {
            this.debuggable = flag;
            return this;
        }

        public Options crashlytics(CyneDorCrashlytics crashlytics) {
            this.crashlytics = crashlytics;
            return this;
        }
    }
}
