package oracle.iam.provisioning.exception;

import java.io.Serializable;

/**
 * Raised when a user does not exist; the message is that of the IAM code, filled in with the
 * parameters.
 */
public class UserNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserNotFoundException(String errorCode, String message, Serializable[] params) {
        super(message);
    }
}
