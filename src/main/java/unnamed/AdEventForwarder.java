/*
 * Adapts AdEventListener callbacks onto a BaseAdController: each of the six event methods calls
 * exactly one matching controller method, adding no logic, filtering or threading of its own.
 */
package unnamed;

final class AdEventForwarder implements AdEventListener {
    /**
     * Controller that receives every forwarded event; set once at construction.
     */
    private final BaseAdController owner;

    AdEventForwarder(BaseAdController controller) {
        this.owner = controller;
    }

    @Override
    public final void onOpened() {
        this.owner.onAdOpened();
    }

    @Override
    public final void onLeft() {
        this.owner.onLeftApplication();
    }

    @Override
    public final void onShown() {
        this.owner.onAdShown();
    }

    @Override
    public final void onClosed() {
        this.owner.onAdClosed();
    }

    @Override
    public final void onClicked() {
        this.owner.onAdClicked();
    }

    @Override
    public final void onCompleted() {
        this.owner.onAdCompleted();
    }
}
