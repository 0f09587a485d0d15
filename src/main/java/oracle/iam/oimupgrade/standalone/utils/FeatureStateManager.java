/*
 * Reads and writes one row per feature in upgrade_feature_state over a connection the caller owns
 * and keeps open. isUpgraded reads a feature's flag, and updateFeatureStatus overwrites its state
 * columns; both close their own statements through UpgradeUtil.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Logger;

/**
 * The upgrade state of each feature, kept in upgrade_feature_state.
 */
public class FeatureStateManager {

    private final Connection connection;
    private final Logger logger;

    public FeatureStateManager(Connection connection, Logger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    /**
     * Whether the feature's row is flagged 'Y'.
     */
    public boolean isUpgraded(String featureID) throws SQLException {
        // These start as null so the finally block can close whatever was opened before a failure.
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement("select is_feature_upgraded from upgrade_feature_state where feature_id = ?");
            ps.setString(1, featureID);
            rs = ps.executeQuery();
            // No row, a null flag or any value but Y counts as not upgraded; only the first row is
            // read.
            return rs.next() && "Y".equals(rs.getString(1));
        } finally {
            // Runs even when the query throws; close errors are logged, not thrown, so the query's
            // own exception is the one that reaches the caller.
            UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
        }
    }

    /**
     * Records the feature's state, its upgraded flag, when it ran, the versions it was upgraded
     * between and the error it met (null for none).
     */
    public void updateFeatureStatus(String featureID, String state, String isUpgraded, Timestamp startTime,
            Timestamp endTime, String sourceVersion, String targetVersion, String errorMessage) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement("update upgrade_feature_state set feature_upgrade_state = ?, is_feature_upgraded = ?,"
                    + " upgrade_start_time = ?, upgrade_end_time = ?, oim_source_version = ?, oim_target_version = ?,"
                    + " error_message = ? where feature_id = ?");
            ps.setString(1, state);
            ps.setString(2, isUpgraded);
            ps.setTimestamp(3, startTime);
            ps.setTimestamp(4, endTime);
            ps.setString(5, sourceVersion);
            ps.setString(6, targetVersion);
            ps.setString(7, errorMessage);
            ps.setString(8, featureID);
            // This only updates: if no row has this feature_id, nothing is written and no error is
            // raised.
            ps.executeUpdate();
            // Logged even when the update matched no row.
            logger.info("Feature " + featureID + " is " + state + " (" + isUpgraded + ")");
        } finally {
            UpgradeUtil.closeResultSetandPreparedStatement(ps, null);
        }
    }
}
