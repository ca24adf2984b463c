/*
 * Runnable holding an OverlayAdapter reference whose run method does nothing.
 */
package unnamed;

final class NoopRunnableWithAdapter implements Runnable {
    private OverlayAdapter adapter;

    @Override
    public void run() {
        // noop
    }
}
