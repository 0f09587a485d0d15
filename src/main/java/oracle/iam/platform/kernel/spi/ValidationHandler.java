package oracle.iam.platform.kernel.spi;

import java.util.HashMap;

import oracle.iam.platform.kernel.ValidationException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * An event handler that checks an orchestration before its action runs; a failed check stops the
 * orchestration.
 */
public interface ValidationHandler {

    void initialize(HashMap<String, String> parameters);

    void validate(long processId, long eventId, Orchestration orchestration) throws ValidationException,
            ValidationFailedException;

    void validate(long processId, long eventId, BulkOrchestration orchestration) throws ValidationException,
            ValidationFailedException;
}
