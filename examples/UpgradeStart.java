import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import oracle.iam.oimupgrade.mrua.OIMConfigUpgradePlugin;
import oracle.ias.update.plan.PlanStep;
import oracle.ias.update.plugin.DataSource;
import oracle.ias.update.plugin.UpgradePlugin.PluginStatus;

/**
 * The upgrade start: does the upgrade assistant's part. It builds the plan step from the properties
 * file given as the argument (by default src/main/resources/upgrade/upgrade.properties), then calls validate,
 * examine and, when examine succeeded, upgrade, printing each status. The plugin keeps its
 * connection open until the assistant's process ends, so the start then shuts down each data
 * source's stand-in database, which closes it cleanly before the start returns.
 */
public class UpgradeStart {

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "src/main/resources/upgrade/upgrade.properties")) {
            properties.load(in);
        }
        OIMConfigUpgradePlugin plugin = new OIMConfigUpgradePlugin(new PlanStep(properties));
        plugin.validate("OIM");
        System.out.println("validate: done");
        PluginStatus examined = plugin.examine();
        System.out.println("examine: " + examined);
        if (examined == PluginStatus.SUCCESS) {
            System.out.println("upgrade: " + plugin.upgrade());
        }
        for (DataSource dataSource : plugin.getDomainConfig().getDatasourceList()) {
            try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
                statement.execute("SHUTDOWN");
            }
        }
    }
}
