/*
 * Runnable holding an AdWrapper and a retry count whose run method does nothing.
 */
package unnamed;

final class NoopRunnableWithInt implements Runnable {
    private AdWrapper loader;
    private int retries;

    @Override
    public void run() {
        // noop
    }
}
