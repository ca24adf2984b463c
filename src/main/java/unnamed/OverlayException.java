/*
 * Checked exception for overlay setup failures, carrying only a message.
 */
package unnamed;

@AdComponent
final class OverlayException extends Exception {
    public OverlayException(String str) {
        super(str);
    }
}
