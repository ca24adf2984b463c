/*
 * Contract for a logging sink that takes messages, events, non-fatal errors and subscription
 * counts.
 */
package app.fenvavia;

public interface FireEventCrashlytics {
    void log(String message);
    void log(int priority, String tag, String message);
    void logEvent();
    void logNonFatal(Throwable ex);
    void logAllChannelsAreSubcribed(boolean isRegistered, int topicSize, int subscribed);
}
