/*
 * Writes a plain-text summary of the upgrade from the states recorded in upgrade_feature_state,
 * one line per plugin in the order given. The caller supplies the connection, which stays open,
 * and the folder, which must already exist.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import oracle.iam.upgrade.metadata.Plugin;

/**
 * Writes the upgrade's report, UpgradeSummaryReport.txt under the report folder: each feature of
 * the run with its recorded state.
 */
public class UpgradeReport {

    private final Connection connection;
    private final Logger logger;
    private final String reportDir;
    private final String sourceVersion;

    public UpgradeReport(Connection connection, Logger logger, String reportDir, String sourceVersion) {
        this.connection = connection;
        this.logger = logger;
        this.reportDir = reportDir;
        this.sourceVersion = sourceVersion;
    }

    /**
     * One line per feature that has a state row: its ID, state, upgraded flag and start and end
     * times.
     */
    public void generateSummaryReport(List<Plugin> plugins) throws SQLException, IOException {
        File report = new File(reportDir, "UpgradeSummaryReport.txt");
        // The writer creates or truncates the file, and both it and the statement are closed even
        // when a query fails.
        try (PrintWriter out = new PrintWriter(report, "UTF-8");
             PreparedStatement ps = connection.prepareStatement("select feature_upgrade_state, is_feature_upgraded,"
                     + " upgrade_start_time, upgrade_end_time from upgrade_feature_state where feature_id = ?")) {
            out.println("Upgrade from " + sourceVersion);
            out.println("Feature ID : State : Upgraded : Start : End");
            for (Plugin plugin : plugins) {
                // One prepared statement is reused, rebinding the feature id for each plugin.
                ps.setString(1, plugin.getFeatureID());
                try (ResultSet rs = ps.executeQuery()) {
                    // A plugin with no state row is left out of the report; only the first row
                    // counts.
                    if (rs.next()) {
                        // Null columns print as the text null.
                        out.println(plugin.getFeatureID() + " : " + rs.getString(1) + " : " + rs.getString(2) + " : "
                                + rs.getTimestamp(3) + " : " + rs.getTimestamp(4));
                    }
                }
            }
        }
        // Reached only when the whole report was written.
        logger.info("Upgrade report written to " + report);
    }
}
