package unnamed;

/**
 * Used when trying to launch an intent via {@link IntentLauncher}.
 */
public interface OnIntentLaunchedListener {
    /**
     * Called when the intent was successfully launched.
     */
    void onLaunched();
}
