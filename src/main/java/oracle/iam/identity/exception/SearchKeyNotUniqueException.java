package oracle.iam.identity.exception;

/**
 * More than one user matches the given attribute.
 */
public class SearchKeyNotUniqueException extends Exception {
    private static final long serialVersionUID = 1L;

    public SearchKeyNotUniqueException(String message, Throwable cause) {
        super(message, cause);
    }
}
