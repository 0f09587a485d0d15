/*
 * Drives OrchestrationStart.main end to end against the test database and checks both what it
 * prints and the rows it leaves. Arguments go in the order account key, user key, application
 * instance key, entitlement key, then optional valid-from and valid-to dates. A successful grant
 * prints the account key; the tests match refusals mostly by the IAM code that begins the printed
 * message. start captures that output, and query reads back a single value.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.iam.platform.Platform;
import oracle.iam.platform.TestDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The entitlement grant as the orchestration start runs it: the validation handler, then the
 * action handler.
 */
class OrchestrationStartTest {

    @BeforeEach
    void rows() throws Exception {
        // Each test starts from a new database, so the counts asserted below see only that test's
        // rows.
        TestDatabase.fresh();
        // User 1 owns enabled account 100 on application instance 5 through process instance 10,
        // and user 2 owns no account. Entitlement 7 has value ADM on child form UD_GROUP of form
        // 3.
        TestDatabase.sql("insert into usr (usr_key, usr_login) values (1, 'jdoe')",
                "insert into usr (usr_key, usr_login) values (2, 'asmith')",
                "insert into orc (orc_key, usr_key) values (10, 1)",
                "insert into account (account_key, usr_key, app_instance_key, orc_key, account_status)"
                        + " values (100, 1, 5, 10, 'Enabled')",
                "insert into entitlement (ent_key, ent_display_name, ent_value, form_key, child_form)"
                        + " values (7, 'Admins', 'ADM', 3, 'UD_GROUP')");
    }

    private static String start(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and the finally below keep the buffer complete and System.out restored even if
        // main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            OrchestrationStart.main(args);
        } finally {
            System.setOut(out);
        }
        // Trimmed, so a printed account key compares without its line end.
        return printed.toString().trim();
    }

    private static String query(String sql) throws Exception {
        try (Connection connection = Platform.getOperationalDS().getConnection();
             ResultSet resultSet = connection.createStatement().executeQuery(sql)) {
            // Only the first column of the first row is read; no row gives null.
            return resultSet.next() ? resultSet.getString(1) : null;
        }
    }

    @Test
    void grantStoresTheEntitlementWithItsDatesAndReturnsTheAccountKey() throws Exception {
        assertEquals("100", start("100", "1", "5", "7", "2030-01-15", "2031-06-30"));
        // The instance row keeps entitlement 7 and both dates exactly as passed.
        assertEquals("7 2030-01-15 2031-06-30", query("select ent_key || ' ' || to_char(valid_from_date, 'YYYY-MM-DD')"
                + " || ' ' || to_char(valid_to_date, 'YYYY-MM-DD') from entitlement_instance where account_key = 100"));
        // The child form values pair the entitlement's child form name with its value.
        assertTrue(query("select child_form_values from entitlement_instance").contains("UD_GROUP=ADM"));
        // Exactly one orchestration process is recorded for the grant.
        assertEquals("1", query("select count(*) from orchprocess where orchestration is not null"));
    }

    @Test
    void unknownBeneficiaryFailsValidation() throws Exception {
        // User 99 has no usr row.
        assertTrue(start("100", "99", "5", "7").startsWith("IAM-4060024: "));
        TestDatabase.sql("update usr set usr_status = 'Deleted' where usr_key = 1");
        // A user marked Deleted is refused with a message naming its login as not existing.
        assertTrue(start("100", "1", "5", "7").contains("the user jdoe does not exist"));
        // Neither refusal stores an entitlement instance.
        assertEquals("0", query("select count(*) from entitlement_instance"));
    }

    @Test
    void sameGrantAgainNamesTheEarlierRequest() throws Exception {
        assertEquals("100", start("100", "1", "5", "7"));
        // Repeating the same grant is refused with its own code.
        assertTrue(start("100", "1", "5", "7").startsWith("IAM-4060053: "));
        TestDatabase.sql("update entitlement_instance set request_key = 'REQ-42'");
        // Once the stored instance carries a request key, the refusal changes code and quotes that
        // key. The assertion prints the actual output if it fails.
        String failure = start("100", "1", "5", "7");
        assertTrue(failure.startsWith("IAM-4060052: ") && failure.contains("REQ-42"), failure);
        assertEquals("1", query("select count(*) from entitlement_instance"));
    }

    @Test
    void accountAndEndDateAreChecked() throws Exception {
        // An empty account key is refused.
        assertTrue(start("", "1", "5", "7").startsWith("IAM-4060032: "));
        // Application instance 6 is not the account's instance 5.
        assertTrue(start("100", "1", "6", "7").startsWith("IAM-4060030: "));
        // User 2 does not own account 100.
        assertTrue(start("100", "2", "5", "7").startsWith("IAM-4060031: "));
        // An empty start date with an end date long past is refused with its own code.
        assertTrue(start("100", "1", "5", "7", "", "2000-01-01").startsWith("IAM-4064014: "));
        TestDatabase.sql("update account set account_status = 'Revoked'");
        // A Revoked account cannot take the grant.
        assertTrue(start("100", "1", "5", "7").startsWith("IAM-4060023: "));
        // None of these refusals leaves an entitlement instance behind.
        assertEquals("0", query("select count(*) from entitlement_instance"));
    }
}
