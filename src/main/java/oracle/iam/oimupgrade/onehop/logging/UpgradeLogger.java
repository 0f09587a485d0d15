/*
 * Static facade that forwards messages to one replaceable java.util.logging logger.
 */
package oracle.iam.oimupgrade.onehop.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The upgrade's log. UpgradeManager.init makes the caller's logger the one written to.
 */
public class UpgradeLogger {

    /**
     * Public and reassignable; every method reads it at call time, so messages go to whichever
     * logger was last set.
     */
    public static Logger logger = Logger.getLogger("oracle.iam.oimupgrade");

    public static void info(String message) {
        logger.info(message);
    }

    public static void debug(String message) {
        // Maps debug to FINE.
        logger.fine(message);
    }

    public static void severe(String message) {
        logger.severe(message);
    }

    public static void severe(String message, Throwable cause) {
        logger.log(Level.SEVERE, message, cause);
    }
}
