package oracle.iam.conf.api;

import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;

public interface SystemConfigurationService {

    /**
     * The system property of that keyword; one that does not exist raises the exception.
     */
    SystemProperty getSystemProperty(String keyword) throws SystemConfigurationServiceException;
}
