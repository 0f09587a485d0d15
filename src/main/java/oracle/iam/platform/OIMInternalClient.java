package oracle.iam.platform;

import javax.security.auth.login.LoginException;

/**
 * A client inside the server that works as the server's own internal identity.
 */
public class OIMInternalClient {

    private boolean loggedIn;

    /**
     * Logs the client in as the server's internal identity.
     */
    public void loginAsOIMInternal() throws LoginException {
        loggedIn = true;
    }

    /**
     * The service, for a client that has logged in.
     */
    public <T> T getService(Class<T> serviceClass) {
        if (!loggedIn) {
            throw new IllegalStateException("The client has not logged in");
        }
        return Platform.getService(serviceClass);
    }
}
