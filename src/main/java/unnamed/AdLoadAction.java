package unnamed;

/**
 * Simple callback that tells the wrapped loader to load the request passed in
 * the constructor.
 */
final class AdLoadAction implements Action {
    private final AdViewLoader loader;
    private final AdLoadRequest request;

    AdLoadAction(AdViewLoader loader, AdLoadRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void perform() {
        loader.load(request.webView);
    }
}
