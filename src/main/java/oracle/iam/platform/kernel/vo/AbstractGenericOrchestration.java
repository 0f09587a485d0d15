package oracle.iam.platform.kernel.vo;

/**
 * What every orchestration is, of one entity or of many.
 */
public abstract class AbstractGenericOrchestration {
}
