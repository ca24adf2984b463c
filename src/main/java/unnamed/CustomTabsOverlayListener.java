package unnamed;

/**
 * Listens to overlay lifecycle events. It logs a warning when the overlay is shown or hidden and
 * does nothing when the ad closes or the user leaves the app.
 */
public final class CustomTabsOverlayListener implements ActivityLifecycleListener {
    @Override
    public final void onOverlayShown() {
        AdLog.warn("AdMobCustomTabsAdapter overlay is paused.");
    }

    @Override
    public final void onOverlayHidden() {
        AdLog.warn("AdMobCustomTabsAdapter overlay is resumed.");
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onLeftApplication() {
    }
}
