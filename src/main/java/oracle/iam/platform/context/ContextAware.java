package oracle.iam.platform.context;

/**
 * A value that an event handler hands back to the kernel.
 */
public interface ContextAware {

    Object getObjectValue();
}
