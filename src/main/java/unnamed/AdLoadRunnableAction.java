/*
 * Action that, when performed, builds a fresh AdViewLoader from the controller's ad state context
 * and the request web view's view, then loads that same web view into it.
 */
package unnamed;

final class AdLoadRunnableAction implements Action {
    private final BaseAdController owner;
    private final AdLoadRequest request;

    AdLoadRunnableAction(BaseAdController controller, AdLoadRequest request) {
        this.owner = controller;
        this.request = request;
    }

    @Override
    public final void perform() {
        AdViewLoader loader = new AdViewLoader(this.owner.adState.context, this.request.webView.getView());
        loader.load(this.request.webView);
    }
}
