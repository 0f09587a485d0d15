package oracle.iam.provisioning.util;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.vo.Entitlement;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Helpers of the provisioning handlers.
 */
public final class ProvisioningUtil {

    private ProvisioningUtil() {
    }

    /**
     * The failure of an event raised by the class className: the code's message from the
     * provisioning bundle, filled in with the parameters, unless a message is given.
     */
    public static EventFailedException createEventFailedException(String errorCode, String message, String className,
            Throwable cause, Object[] params) {
        return new EventFailedException(errorCode, message != null ? message : LRB.DEFAULT.getString(errorCode, params), cause);
    }

    /**
     * The failed validation of the process: the code's message from the provisioning bundle,
     * filled in with the parameters, unless a message is given.
     */
    public static ValidationFailedException createValidationFailedException(String errorCode, String message,
            long processId, Throwable cause, Object[] params) {
        return new ValidationFailedException(errorCode, message != null ? message : LRB.DEFAULT.getString(errorCode, params),
                cause);
    }

    public static String getUserLoginFromUserKey(String userKey) throws NoSuchUserException, UserLookupException {
        return Platform.getService(UserManagerInternal.class).getUserLogin(userKey);
    }

    /**
     * Records on the account the SoD check status that the orchestration parameters carry for the
     * entitlement being granted, if they carry one.
     */
    public static void updateAccountWithSoDForEntitlement(long accountKey, Map<String, ?> orchParameters) {
        Object sodCheckStatus = orchParameters.get("SoDCheckStatus");
        if (sodCheckStatus != null) {
            new JdbcTemplate(Platform.getOperationalDS()).update(
                    "update account set sod_check_status = ? where account_key = ?", sodCheckStatus.toString(), accountKey);
        }
    }

    /**
     * Puts the entitlement's value in the child data, under the child form field that holds it.
     */
    public static void updateChildData(Entitlement entitlement, HashMap<String, Object> childData) {
        childData.put(entitlement.getChildForm(), entitlement.getEntitlementValue());
    }
}
