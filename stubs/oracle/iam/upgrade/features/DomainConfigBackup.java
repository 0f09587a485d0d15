/*
 * Stand-in for a feature upgrade plugin of the identity server, of the kind that the upgrade
 * metadata names and the middle-tier upgrade runs: its examine finds the domain's config.xml, and
 * its doUpgrade backs it up into OIMUpgrade_backup under the upgrade's logging folder, where the
 * offline upgrade's summary points.
 */
package oracle.iam.upgrade.features;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

public class DomainConfigBackup {

    public Boolean examine(Connection connection, Map<String, String> params, Logger logger) {
        return config(params).isFile();
    }

    public void doUpgrade(Connection connection, Map<String, String> params, Logger logger) throws IOException {
        File backup = new File(params.get("loggingDirectory"), "OIMUpgrade_backup");
        backup.mkdirs();
        Files.copy(config(params).toPath(), new File(backup, "config.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        logger.info("Domain configuration backed up in " + backup);
    }

    private static File config(Map<String, String> params) {
        return new File(params.get("domainHome") + File.separator + "config" + File.separator + "config.xml");
    }
}
