package unnamed;

final class DeferredDispatch implements Runnable {
    private final AdController target;

    DeferredDispatch(AdController adImpression) {
        this.target = adImpression;
    }

    @Override
    public void run() {
        target.process(target.adState.currentAd);
    }
}
