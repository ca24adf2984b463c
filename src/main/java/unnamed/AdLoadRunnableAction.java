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
        BaseAdController controller = this.owner;
        AdLoadRequest request = this.request;
        AdViewLoader loader = new AdViewLoader(controller.adState.context, request.webView.getView());
        loader.load(request.webView);
    }
}
