/*
 * Stand-in for the Oracle JDBC driver: the operational database is an Oracle database in the real
 * world. This driver takes jdbc:oracle:thin:@host:port/service and opens an H2 database named after
 * the service, in Oracle mode, in the folder that the system property oracle.db.dir names (by
 * default target/db), and closes it when its last connection closes. A new database gets the
 * project's schema from the schema/ resources.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    /** The schema scripts, run in this order on a new database. */
    private static final String[] SCHEMA = {"base", "events", "provisioning", "proxies", "accesspolicy", "scheduler", "upgrade"};

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX) && url.indexOf('/', PREFIX.length()) > 0;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String service = url.substring(url.lastIndexOf('/') + 1);
        String folder = System.getProperty("oracle.db.dir", "target/db");
        Connection connection = DriverManager.getConnection("jdbc:h2:file:" + new java.io.File(folder, service).getAbsolutePath()
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=0", "sa", "");
        synchronized (OracleDriver.class) {
            try (Statement statement = connection.createStatement()) {
                ResultSet tables = statement.executeQuery(
                        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'ACT'");
                tables.next();
                if (tables.getInt(1) == 0) {
                    for (String script : SCHEMA) {
                        statement.execute("RUNSCRIPT FROM 'classpath:/schema/" + script + ".sql'");
                    }
                }
            }
        }
        return connection;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
