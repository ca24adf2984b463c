/*
 * Runnable that makes the controller process its current ad, read at run time rather than at
 * creation.
 */
package unnamed;

final class DeferredDispatch implements Runnable {
    private final BaseAdController target;

    DeferredDispatch(BaseAdController controller) {
        this.target = controller;
    }

    @Override
    public void run() {
        target.process(target.adState.currentAd);
    }
}
