/*
 * Reads one system property by keyword from the pty table. Each call takes a connection from the
 * platform's operational data source. Try-with-resources closes that connection, its statement and
 * its result set whether the read succeeds or fails.
 */
package oracle.iam.conf.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;

/**
 * The system properties on the operational database's pty table.
 */
public class SystemConfigurationServiceImpl implements SystemConfigurationService {

    @Override
    public SystemProperty getSystemProperty(String keyword) throws SystemConfigurationServiceException {
        try (Connection connection = Platform.getOperationalDS().getConnection();
             PreparedStatement statement = connection.prepareStatement("select pty_value from pty where pty_keyword = ?")) {
            statement.setString(1, keyword);
            try (ResultSet resultSet = statement.executeQuery()) {
                // Only the first matching row is used, and a keyword with no row gives null rather
                // than an exception.
                return resultSet.next() ? new SystemProperty(resultSet.getString(1)) : null;
            }
        } catch (SQLException e) {
            // Every SQL failure, including failing to get a connection, becomes the service
            // exception, with the SQLException kept as its cause.
            throw new SystemConfigurationServiceException("The system property " + keyword + " cannot be read", e);
        }
    }
}
