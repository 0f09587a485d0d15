package oracle.iam.provisioning.exception;

/**
 * Raised when an account or entitlement cannot be found, read or granted.
 */
public class GenericProvisioningException extends Exception {
    private static final long serialVersionUID = 1L;

    public GenericProvisioningException(String message, Throwable cause) {
        super(message, cause);
    }
}
