/*
 * Stand-in for a data source of the domain, as the upgrade assistant hands it to a plugin: its url,
 * user and password, and a connection through the JDBC driver that the url names.
 */
package oracle.ias.update.plugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DataSource {

    private final String url;
    private final String username;
    private final String password;

    public DataSource(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String getURL() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, username, password);
    }
}
