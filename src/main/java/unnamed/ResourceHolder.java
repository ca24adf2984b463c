/*
 * Holds a single controller reference, fixed at construction and readable within the package.
 */
package unnamed;

public final class ResourceHolder {
    final BaseAdController delegate;

    public ResourceHolder(BaseAdController controller) {
        this.delegate = controller;
    }
}
