/*
 * Shared scheduler logger, written to by SchedulerServiceImpl when stopping jobs.
 */
package oracle.iam.scheduler.api;

import java.util.logging.Logger;

/**
 * The scheduler's logger.
 */
public class __ {
    public static final Logger LOGGER = Logger.getLogger("oracle.iam.scheduler");
}
