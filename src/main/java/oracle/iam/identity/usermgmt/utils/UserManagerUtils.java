package oracle.iam.identity.usermgmt.utils;

import oracle.iam.platform.kernel.EventFailedException;

public class UserManagerUtils {

    /**
     * The event failure, under the IAM error code, of a failure in the method named.
     */
    public static EventFailedException createEventFailedException(Throwable cause, String methodName, String errorCode) {
        return new EventFailedException(errorCode, methodName + ": " + cause.getMessage(), cause);
    }
}
