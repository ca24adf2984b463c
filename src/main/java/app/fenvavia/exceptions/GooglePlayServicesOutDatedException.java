/*
 * Checked exception holding only its message; it has no extra state.
 */
package app.fenvavia.exceptions;

public class GooglePlayServicesOutDatedException extends Exception {
    public GooglePlayServicesOutDatedException(String message) {
        super(message);
    }
}
