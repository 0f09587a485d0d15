package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;

/**
 * Checks on the domain for the offline upgrade.
 */
public class OfflineUpgradeUtil {

    /**
     * Whether the template was applied to the domain: an applied template is named in the
     * domain's config/config.xml.
     */
    public static boolean checkTemplateApplied(String templateName, String domainHome) {
        File config = new File(domainHome + File.separator + "config" + File.separator + "config.xml");
        try {
            return new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains(templateName);
        } catch (IOException e) {
            UpgradeLogger.severe("Cannot read the domain configuration " + config, e);
            return false;
        }
    }
}
