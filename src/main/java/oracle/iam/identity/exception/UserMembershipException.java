package oracle.iam.identity.exception;

/**
 * A user's role memberships cannot be read.
 */
public class UserMembershipException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserMembershipException(String message, Throwable cause) {
        super(message, cause);
    }
}
