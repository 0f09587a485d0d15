package oracle.iam.identity.exception;

/**
 * No user matches the given key or attribute.
 */
public class NoSuchUserException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoSuchUserException(String message, Throwable cause) {
        super(message, cause);
    }
}
