/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): its logger; messages
 * go to the Android log.
 */
package unnamed;

import android.util.Log;

final class AdLog {
    private static final String TAG = "Ads";

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void info(String message, Throwable error) {
        Log.i(TAG, message, error);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
