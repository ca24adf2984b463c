package unnamed;

/**
 * Callbacks for listening to activity events.
 */
public interface ActivityLifecycleListener {
    void onOverlayShown();

    void onOverlayHidden();

    void onLeftApplication();

    void onAdClosed();
}
