package oracle.iam.scheduler.exception;

/**
 * Raised by a PluggableTaskParameterSupport for a job parameter that it does not hold.
 */
public class JobParameterNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public JobParameterNotFoundException(String message) {
        super(message);
    }
}
