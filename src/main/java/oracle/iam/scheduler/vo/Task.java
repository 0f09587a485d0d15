package oracle.iam.scheduler.vo;

import java.util.HashMap;

/**
 * A scheduled task, as a CustomTaskLoader hands it back. Implemented by the tasks themselves.
 */
public abstract class Task {
    public abstract void execute(HashMap<String, Object> parameters) throws Exception;
}
