package oracle.iam.platform;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.UUID;

/**
 * Gives a test a fresh stand-in database of its own, under target/: writes an oim-config.xml that
 * points at a new service name and makes it the server's configuration.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    /**
     * Makes a fresh database the operational one, and returns the configuration file.
     */
    public static File fresh() throws Exception {
        File folder = new File("target/test-db").getAbsoluteFile();
        folder.mkdirs();
        System.setProperty("oracle.db.dir", folder.getPath());
        String service = "test" + UUID.randomUUID().toString().replace("-", "");
        File config = new File(folder, service + "-oim-config.xml");
        Files.writeString(config.toPath(), "<oimConfig><directDBConfigParams url=\"jdbc:oracle:thin:@localhost:1521/"
                + service + "\" username=\"DEV_OIM\"/></oimConfig>");
        System.setProperty("oim.config", config.getPath());
        return config;
    }

    /**
     * Runs the statements on the operational database, as rows put in with the shell would be.
     */
    public static void sql(String... statements) throws Exception {
        try (Connection connection = Platform.getOperationalDS().getConnection();
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }
}
