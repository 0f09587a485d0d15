package oracle.iam.scheduler.vo;

import java.util.Date;

/**
 * A trigger that runs its job at the times a cron expression matches ("sec min hour day-of-month
 * month day-of-week year"), from its start time until its end time (null for none).
 */
public class CronTrigger extends Trigger {

    private final String cronExpression;

    public CronTrigger(String jobName, Date startTime, Date endTime, String cronExpression, String frequency) {
        super(jobName, startTime, -1L, -1, endTime, frequency);
        this.cronExpression = cronExpression;
    }

    public CronTrigger(String jobName, Date startTime, Date endTime, String cronExpression) {
        this(jobName, startTime, endTime, cronExpression, null);
    }

    public String getCronExpression() {
        return cronExpression;
    }
}
