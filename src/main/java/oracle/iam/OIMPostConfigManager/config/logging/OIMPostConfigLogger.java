/*
 * Gives the post-config bootstrap code one shared java.util.logging logger, named after its
 * package.
 */
package oracle.iam.OIMPostConfigManager.config.logging;

import java.util.logging.Logger;

/**
 * The bootstrap's logger.
 */
public class OIMPostConfigLogger {

    public static final Logger LOGGER = Logger.getLogger("oracle.iam.OIMPostConfigManager");
}
