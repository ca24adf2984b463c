/*
 * Checked exception carrying only a message, with no other state.
 */
package app.fenvavia.exceptions;

public class UnknownErrorException extends Exception {
    public UnknownErrorException(String message) {
        super(message);
    }
}
