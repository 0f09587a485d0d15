/*
 * Checks that a fresh test database, once made the operational data source, already has the
 * schema: all four named tables exist and the usr table can be queried.
 */
package oracle.iam.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class PlatformTest {

    @Test
    void freshDatabaseHasTheSchema() throws Exception {
        TestDatabase.fresh();
        try (Connection connection = Platform.getOperationalDS().getConnection()) {
            ResultSet tables = connection.createStatement().executeQuery(
                    "SELECT TABLE_NAME FROM ALL_TABLES WHERE TABLE_NAME IN ('USR','ACT','PTY','SCHEMA_VERSION_REGISTRY')");
            int count = 0;
            while (tables.next()) {
                count++;
            }
            // Each of the four names must appear once; a missing table changes the count.
            assertEquals(4, count);
            // A count(*) query returns one row even on an empty table, so next() is true whenever
            // usr exists and is readable.
            assertTrue(connection.createStatement().executeQuery("select count(*) from usr").next());
        }
    }
}
