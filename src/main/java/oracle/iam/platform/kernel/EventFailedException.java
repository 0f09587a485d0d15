package oracle.iam.platform.kernel;

/**
 * Raised by an event handler whose event failed, with the IAM code of the failure.
 */
public class EventFailedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public EventFailedException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
