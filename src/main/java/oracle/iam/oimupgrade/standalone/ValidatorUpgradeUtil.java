package oracle.iam.oimupgrade.standalone;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks on the inputs of the upgrade.
 */
public class ValidatorUpgradeUtil {

    /**
     * Whether the schema user can connect at url, given as host:port/service or as a full thin url.
     */
    public static boolean validateSchemaDetails(String username, String password, String url, Logger logger) {
        String jdbcUrl = url != null && url.startsWith("jdbc:oracle:thin:@") ? url : "jdbc:oracle:thin:@" + url;
        try {
            DriverManager.getConnection(jdbcUrl, username, password).close();
            return true;
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Cannot connect as " + username + " to " + jdbcUrl, e);
            return false;
        }
    }

    /**
     * The server type is WLS or WAS, in any case.
     */
    public static boolean validateServerType(String serverType) {
        return "WLS".equalsIgnoreCase(serverType) || "WAS".equalsIgnoreCase(serverType);
    }

    /**
     * Whether the admin server answers at host:port.
     */
    public static boolean validateWeblogicDetails(String host, String port, String username, String password,
            String protocol, Logger logger) {
        return answers(host, port, logger);
    }

    /**
     * Whether the SOA server answers at host:port.
     */
    public static boolean validateSOAServerDetails(String host, String port, String username, String password,
            String protocol, Logger logger) {
        return answers(host, port, logger);
    }

    public static boolean validateDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * The target version has five dotted numbers, like 11.1.2.2.0.
     */
    public static boolean validateTargetVersion(String targetVersion) {
        return targetVersion != null && targetVersion.matches("\\d+(\\.\\d+){4}");
    }

    private static boolean answers(String host, String port, Logger logger) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 10000);
            return true;
        } catch (IOException | RuntimeException e) {
            logger.log(Level.SEVERE, "No server answers at " + host + ":" + port, e);
            return false;
        }
    }
}
