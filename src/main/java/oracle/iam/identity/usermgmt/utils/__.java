/*
 * Holds the single java.util.logging logger shared by the user-management code.
 */
package oracle.iam.identity.usermgmt.utils;

import java.util.logging.Logger;

/**
 * The user-management part's logger.
 */
public class __ {
    public static final Logger LOGGER = Logger.getLogger("oracle.iam.identity.usermgmt");
}
