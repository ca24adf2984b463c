/*
 * Checked exception with just a message; it adds no fields or behaviour.
 */
package app.fenvavia.exceptions;

public class GooglePlayServicesNotInstalledException extends Exception {
    public GooglePlayServicesNotInstalledException(String message) {
        super(message);
    }
}
