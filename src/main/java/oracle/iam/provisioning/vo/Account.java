/*
 * Immutable value pairing an account status and a user key with the application instance the
 * account lives in; the constructor stores each argument as given, with no checks, so any field
 * may be null.
 */
package oracle.iam.provisioning.vo;

/**
 * A user's account in an application instance, with its status.
 */
public class Account {

    private final String accountStatus;
    private final String userKey;
    private final ApplicationInstance appInstance;

    public Account(String accountStatus, String userKey, ApplicationInstance appInstance) {
        this.accountStatus = accountStatus;
        this.userKey = userKey;
        this.appInstance = appInstance;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getUserKey() {
        return userKey;
    }

    public ApplicationInstance getAppInstance() {
        return appInstance;
    }
}
