package oracle.iam.platform.kernel.vo;

/**
 * The result of an action handler on a bulk orchestration.
 */
public class BulkResult {
}
