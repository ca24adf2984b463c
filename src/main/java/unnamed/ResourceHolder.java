package unnamed;

public final class ResourceHolder {
    final AdController delegate;

    public ResourceHolder(AdController controller) {
        this.delegate = controller;
    }
}
