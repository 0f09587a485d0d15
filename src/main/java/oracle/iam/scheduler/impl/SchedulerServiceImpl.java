/*
 * Stops a job by marking its running rows in JOB_HISTORY as stopped, in one UPDATE over a
 * connection from the operational data source. It logs how many rows changed and turns any
 * SQLException into an unchecked exception.
 */
package oracle.iam.scheduler.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.api.__;

/**
 * The scheduler on the operational database's JOB_HISTORY table.
 */
public class SchedulerServiceImpl implements SchedulerService {

    /** The JOB_HISTORY status of a running job, and of a stopped one. */
    private static final int RUNNING = 5;
    private static final int STOPPED = 6;

    @Override
    public void stopJob(String jobName) {
        // Try-with-resources closes the statement and then the connection, on success and on
        // failure alike.
        try (Connection connection = Platform.getOperationalDS().getConnection();
             PreparedStatement statement = connection.prepareStatement(
                     "update JOB_HISTORY set STATUS = ? where JOB_NAME = ? and STATUS = ?")) {
            // Placeholders are filled in SQL order: new status, job name, then the status being
            // matched.
            statement.setInt(1, STOPPED);
            statement.setString(2, jobName);
            statement.setInt(3, RUNNING);
            // The update count is 0 when no run of the job is running; this is logged, not treated
            // as an error.
            int stopped = statement.executeUpdate();
            __.LOGGER.log(Level.INFO, "Stopped " + stopped + " running instance(s) of job " + jobName);
        } catch (SQLException e) {
            // Wraps the SQL failure unchecked, keeping it as the cause and naming the job.
            throw new IllegalStateException("The job " + jobName + " cannot be stopped", e);
        }
    }
}
