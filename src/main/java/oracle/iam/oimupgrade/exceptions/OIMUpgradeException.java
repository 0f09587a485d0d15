/*
 * Checked exception for a failed upgrade step, built from a message, a cause, or both.
 */
package oracle.iam.oimupgrade.exceptions;

/**
 * A step of the upgrade failed.
 */
public class OIMUpgradeException extends Exception {
    private static final long serialVersionUID = 1L;

    public OIMUpgradeException(String message) {
        super(message);
    }

    public OIMUpgradeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Takes its message from the cause's toString.
     */
    public OIMUpgradeException(Throwable cause) {
        super(cause);
    }
}
