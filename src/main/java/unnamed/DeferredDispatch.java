package unnamed;

final class DeferredDispatch implements Runnable {
    private final BaseAdController target;

    DeferredDispatch(BaseAdController adImpression) {
        this.target = adImpression;
    }

    @Override
    public void run() {
        target.process(target.adState.currentAd);
    }
}
