package oracle.iam.conf.exception;

/**
 * Raised when a system property does not exist or cannot be read.
 */
public class SystemConfigurationServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public SystemConfigurationServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
