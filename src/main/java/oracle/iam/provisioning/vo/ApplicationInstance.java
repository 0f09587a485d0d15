package oracle.iam.provisioning.vo;

/**
 * An application instance: a target application that accounts are provisioned in.
 */
public class ApplicationInstance {

    private final long applicationInstanceKey;

    public ApplicationInstance(long applicationInstanceKey) {
        this.applicationInstanceKey = applicationInstanceKey;
    }

    public long getApplicationInstanceKey() {
        return applicationInstanceKey;
    }
}
