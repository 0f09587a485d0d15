package oracle.iam.identity.utils;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;

public class Utils {

    /**
     * The value of the system property of that keyword, or null when there is none.
     */
    public static String getSystemProperty(String keyword) {
        try {
            SystemProperty property = Platform.getService(SystemConfigurationService.class).getSystemProperty(keyword);
            return property == null ? null : property.getPtyValue();
        } catch (SystemConfigurationServiceException e) {
            return null;
        }
    }
}
