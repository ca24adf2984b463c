/*
 * CancellableTask bound to a controller and a slot; both execute and stop are empty, so neither
 * has any effect.
 */
package unnamed;

@AdComponent
final class OverlayAdapter extends CancellableTask {
    final BaseAdController owner;
    private final int slot;

    public OverlayAdapter(BaseAdController controller, int slot) {
        this.owner = controller;
        this.slot = slot;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void stop() {
    }
}
