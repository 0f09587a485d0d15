/*
 * Gives the access-policy code one shared logger, named after its package.
 */
package oracle.iam.accesspolicy.utils;

import java.util.logging.Logger;

/**
 * The access-policy part's logger.
 */
public class __ {
    public static final Logger LOGGER = Logger.getLogger("oracle.iam.accesspolicy");
}
