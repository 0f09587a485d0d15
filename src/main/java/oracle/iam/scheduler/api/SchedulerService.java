package oracle.iam.scheduler.api;

public interface SchedulerService {

    /**
     * Stops the job: each run of it that JOB_HISTORY records as running is marked stopped.
     */
    void stopJob(String jobName);
}
