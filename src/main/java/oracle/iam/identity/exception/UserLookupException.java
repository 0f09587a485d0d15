package oracle.iam.identity.exception;

/**
 * A user cannot be looked up.
 */
public class UserLookupException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
