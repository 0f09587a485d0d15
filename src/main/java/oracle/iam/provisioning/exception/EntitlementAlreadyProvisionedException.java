package oracle.iam.provisioning.exception;

/**
 * Raised when an entitlement is granted on an account that already holds it.
 */
public class EntitlementAlreadyProvisionedException extends Exception {
    private static final long serialVersionUID = 1L;

    public EntitlementAlreadyProvisionedException(String message, Throwable cause) {
        super(message, cause);
    }
}
