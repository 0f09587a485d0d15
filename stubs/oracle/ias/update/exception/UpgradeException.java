/*
 * Stand-in for the upgrade assistant's exception: an input that the assistant should have gathered
 * is missing.
 */
package oracle.ias.update.exception;

public class UpgradeException extends Exception {
    private static final long serialVersionUID = 1L;

    public UpgradeException(String message) {
        super(message);
    }
}
