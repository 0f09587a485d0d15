package oracle.iam.scheduler.vo;

import java.util.Date;

/**
 * When a job runs: from its start time, every repeat interval (in milliseconds), repeat count
 * times (-1 for no limit), until its end time (null for none).
 */
public class Trigger {

    private final String jobName;
    private final Date startTime;
    private final long repeatInterval;
    private final int repeatCount;
    private final Date endTime;
    private final String frequency;

    public Trigger(String jobName, Date startTime, long repeatInterval, int repeatCount, Date endTime, String frequency) {
        this.jobName = jobName;
        this.startTime = startTime;
        this.repeatInterval = repeatInterval;
        this.repeatCount = repeatCount;
        this.endTime = endTime;
        this.frequency = frequency;
    }

    public String getJobName() {
        return jobName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public long getRepeatInterval() {
        return repeatInterval;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getFrequency() {
        return frequency;
    }
}
