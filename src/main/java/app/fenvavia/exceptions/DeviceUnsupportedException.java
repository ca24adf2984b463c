/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package app.fenvavia.exceptions;

public class DeviceUnsupportedException extends Exception {
    public DeviceUnsupportedException(String message) {
        super(message);
    }
}
