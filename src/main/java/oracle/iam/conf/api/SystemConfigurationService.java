package oracle.iam.conf.api;

import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;

public interface SystemConfigurationService {

    /**
     * The system property of that keyword, or null when there is none; a failed read raises the
     * exception.
     */
    SystemProperty getSystemProperty(String keyword) throws SystemConfigurationServiceException;
}
