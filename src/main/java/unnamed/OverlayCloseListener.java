/*
 * Boolean callback that refreshes the overlay's ad view whatever result it receives, true or
 * false.
 */
package unnamed;

final class OverlayCloseListener implements BooleanCallback {
    private final AdOverlay owner;

    OverlayCloseListener(AdOverlay overlay) {
        this.owner = overlay;
    }

    @Override
    public final void onResult(boolean done) {
        this.owner.adView.refresh();
    }
}
