package oracle.iam.platform.context;

/**
 * A number that an event handler hands back to the kernel, such as the key of an entity.
 */
public class ContextAwareNumber implements ContextAware {

    private final Object value;

    public ContextAwareNumber(Object value) {
        this.value = value;
    }

    @Override
    public Object getObjectValue() {
        return value;
    }
}
