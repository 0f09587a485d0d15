package oracle.iam.platform.kernel.vo;

/**
 * An orchestration of an operation on many entities at once.
 */
public class BulkOrchestration extends AbstractGenericOrchestration {
}
