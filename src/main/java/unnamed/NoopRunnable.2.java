package unnamed;

final class NoopRunnable implements Runnable {
    private AdWrapper adLoader;

    @Override
    public void run() {
        // noop
    }
}
