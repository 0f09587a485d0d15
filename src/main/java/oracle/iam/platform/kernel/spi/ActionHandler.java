package oracle.iam.platform.kernel.spi;

import java.util.HashMap;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * An event handler that does the action of an orchestration, run by the kernel after the
 * validation handlers passed.
 */
public interface ActionHandler {

    void initialize(HashMap<String, String> parameters);

    /**
     * Does the action for one entity, and returns its result.
     */
    ContextAware execute(long processId, long eventId, Orchestration orchestration);

    BulkResult execute(long processId, long eventId, BulkOrchestration bulkOrchestration);

    boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration);

    void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration);
}
