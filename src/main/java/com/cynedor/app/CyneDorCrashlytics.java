package com.cynedor.app;

/**
 * Receives the logs and errors of CyneDor, e.g. to forward them to a crash reporting SDK.
 */
public interface CyneDorCrashlytics {
    /**
     * CyneDor uses this method to indicate something that should be notified to developers
     *
     * @param logString a string to tell developer something
     */
    void log(String logString);

    /**
     * Instead of using Log.x methods, CyneDor core will give you ability to show logs or
     * send it to a third party to show logs, like Firebase Crashlytics.
     *
     * @param priority desired priority, follow Android priority list
     * @param tag      TAG of the log
     * @param log      The log string
     */
    void log(int priority, String tag, String log);

    /**
     * Last resort, send this exception to a third party crash reporting SDK
     *
     * @param ex A Throwable object of exception
     */
    void logNonFatal(Throwable ex);
}
