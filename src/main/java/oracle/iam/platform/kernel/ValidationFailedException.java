package oracle.iam.platform.kernel;

/**
 * Raised by a validation handler whose check failed, with the IAM code of the failure.
 */
public class ValidationFailedException extends ValidationException {
    private static final long serialVersionUID = 1L;

    public ValidationFailedException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
