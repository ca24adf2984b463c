package unnamed;

/**
 * Runnable whose run does nothing.
 */
public final class NoOpRunnable implements Runnable {
    private AdWrapper adLoader;

    @Override
    public final void run() {
        // noop
    }
}
