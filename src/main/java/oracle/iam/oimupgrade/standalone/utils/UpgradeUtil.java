/*
 * Static helpers for the standalone upgrade: they open a thin JDBC connection, read the installed
 * OIM version, check the domain's keystore certificates against the target JDK's disabled
 * signature algorithms, log errors through UpgradeLogger, and close JDBC resources.
 * FeatureStateManager also calls closeResultSetandPreparedStatement in its finally blocks.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;

/**
 * Helpers of the upgrade: connections, the installed version, the certificate check and error
 * reporting.
 */
public class UpgradeUtil {

    /**
     * A connection to the schema at url, given as host:port/service.
     */
    public static Connection getConnection(String username, String password, String url) throws SQLException {
        // The thin prefix is always added, so url must not carry it already.
        return DriverManager.getConnection("jdbc:oracle:thin:@" + url, username, password);
    }

    /**
     * The installed version: the OIM component's version in schema_version_registry, null when it
     * has none.
     */
    public static String getSourceVersion(Connection conn) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement("select version from schema_version_registry where comp_id = ?");
            ps.setString(1, "OIM");
            rs = ps.executeQuery();
            // Only the first row is used; no row gives null.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            closeResultSetandPreparedStatement(ps, rs);
        }
    }

    /**
     * Whether the JDK at javaHome accepts the certificates of the domain's keystores (the .jks
     * files in its security folder): none may be signed with an algorithm that the JDK's
     * jdk.certpath.disabledAlgorithms disables outright.
     */
    public static boolean checkCertificateCompatibility(String javaHome, String domainHome, Logger logger) {
        // A missing security folder makes listFiles return null, which, like an empty folder,
        // means there is nothing to check.
        File[] keystores = new File(domainHome, "security").listFiles((dir, name) -> name.endsWith(".jks"));
        if (keystores == null || keystores.length == 0) {
            return true;
        }
        try {
            Properties security = new Properties();
            // The JDK's policy is read from conf/security/java.security; a missing or unreadable
            // file falls into the catch below and yields false.
            try (InputStream in = new FileInputStream(javaHome + File.separator + "conf" + File.separator + "security"
                    + File.separator + "java.security")) {
                security.load(in);
            }
            List<String> disabled = new ArrayList<String>();
            for (String entry : security.getProperty("jdk.certpath.disabledAlgorithms", "").split(",")) {
                // Entries with a space are constraints such as key-size limits and are skipped;
                // bare names are kept, so MD5 becomes MD5WITH and matches a signature named
                // MD5withRSA once both are uppercased.
                if (!entry.trim().isEmpty() && !entry.trim().contains(" ")) {
                    disabled.add(entry.trim().toUpperCase() + "WITH");
                }
            }
            for (File keystore : keystores) {
                KeyStore store = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream(keystore)) {
                    // A null password loads the entries without checking the keystore's integrity.
                    store.load(in, null);
                }
                for (String alias : Collections.list(store.aliases())) {
                    Certificate certificate = store.getCertificate(alias);
                    // Certificates of other types are not checked.
                    if (certificate instanceof X509Certificate) {
                        String algorithm = ((X509Certificate) certificate).getSigAlgName().toUpperCase();
                        for (String prefix : disabled) {
                            if (algorithm.startsWith(prefix)) {
                                logger.log(Level.SEVERE, "The certificate " + alias + " in " + keystore + " is signed with "
                                        + algorithm + ", which the JDK at " + javaHome + " does not accept");
                                // The first disabled match ends the whole check.
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure to read a keystore or the policy is logged and counts as incompatible,
            // not as passing.
            logger.log(Level.SEVERE, "Cannot check the certificates of the domain " + domainHome, e);
            return false;
        }
        return true;
    }

    /**
     * Logs the error at the level, and prints the message too when printOnConsole is set.
     */
    public static void customException(Level level, Exception e, String message, boolean printOnConsole) {
        // Goes to whichever logger UpgradeLogger holds at the time; the console gets only the
        // message, not the exception.
        UpgradeLogger.logger.log(level, message, e);
        if (printOnConsole) {
            System.out.println(message);
        }
    }

    public static void closeResultSetandPreparedStatement(PreparedStatement ps, ResultSet rs) {
        try {
            // Either argument may be null; the result set is closed before its statement.
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        } catch (SQLException e) {
            // Close failures are logged and swallowed, so callers in finally blocks keep their own
            // exception.
            UpgradeLogger.severe("Cannot close the statement", e);
        }
    }
}
