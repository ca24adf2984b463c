/*
 * Callback with a single hook to run when something is cancelled.
 */
package unnamed;

public interface Cancellable {
    void onCancel();
}
