/*
 * Holds one shared java.util.logging logger named oracle.iam.provisioning.
 */
package oracle.iam.provisioning.spi;

import java.util.logging.Logger;

/**
 * The provisioning logger.
 */
public class __ {

    public static final Logger LOGGER = Logger.getLogger("oracle.iam.provisioning");
}
