package oracle.iam.identity.utils;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.platform.Platform;

public class Utils {

    /**
     * The value of the system property of that keyword, or null when there is none.
     */
    public static String getSystemProperty(String keyword) {
        try {
            return Platform.getService(SystemConfigurationService.class).getSystemProperty(keyword).getPtyValue();
        } catch (SystemConfigurationServiceException e) {
            return null;
        }
    }
}
