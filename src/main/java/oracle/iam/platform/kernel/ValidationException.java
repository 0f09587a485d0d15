package oracle.iam.platform.kernel;

/**
 * Raised by a validation handler, with the IAM code of the failure.
 */
public class ValidationException extends EventFailedException {
    private static final long serialVersionUID = 1L;

    public ValidationException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
