/*
 * Runnable wrapper so that an overlay's finishOverlay can be run later by whatever executes it.
 */
package unnamed;

final class DeferredOverlayCall implements Runnable {
    private final AdOverlay owner;

    DeferredOverlayCall(AdOverlay overlay) {
        this.owner = overlay;
    }

    public final void run() {
        this.owner.finishOverlay();
    }
}
