/*
 * Runs ProcessTaskStart.main on one schedule item per call and checks the item's status and
 * reason, the organization and user flags, and the audit rows. Process instances 1 and 2 belong to
 * the organizations, and 3 and 4 to the users. run adds the sch row for a named event, so evt must
 * hold that name; row reads the first result row as pipe-joined text. The last test saves a data
 * object directly instead of going through the start.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcSCH;
import com.selmedor.xl.dataobj.tcUSR;

import oracle.iam.platform.Platform;
import oracle.iam.platform.TestDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The process-task events, run through the process-task start on a fresh database each.
 */
class ProcessTaskStartTest {

    @BeforeEach
    void freshDatabase() throws Exception {
        // Runs before each test, so each test starts from only the rows inserted here.
        TestDatabase.fresh();
        // Organization 1 with child 2; users 1 (active) and 2 (disabled on its own) in 1.
        TestDatabase.sql("insert into act (act_key, act_status) values (1, 'Active')",
                "insert into act (act_key, act_status, parent_key) values (2, 'Active', 1)",
                "insert into usr (usr_key, usr_login, act_key) values (1, 'jdoe', 1)",
                "insert into usr (usr_key, usr_login, act_key, usr_status, usr_disabled) values (2, 'asmith', 1, 'Disabled', '1')",
                "insert into orc (orc_key, act_key) values (1, 1)", "insert into orc (orc_key, act_key) values (2, 2)",
                "insert into orc (orc_key, usr_key) values (3, 1)", "insert into orc (orc_key, usr_key) values (4, 2)");
    }

    /** Puts in a schedule item of the event on the process instance, runs it, and returns what the start printed. */
    private static String run(int schKey, int orcKey, String event) throws Exception {
        // The event is looked up by evt_name; if no evt row has that name, the select yields
        // nothing and no sch row is inserted.
        TestDatabase.sql("insert into sch (sch_key, orc_key, evt_key) select " + schKey + ", " + orcKey + ", evt_key from evt where evt_name = '" + event + "'");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with autoflush, and the finally restores System.out even if main
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            ProcessTaskStart.main(new String[] {String.valueOf(schKey)});
        } finally {
            System.setOut(out);
        }
        // Returned untrimmed, so callers test it with contains, not equals.
        return printed.toString();
    }

    /** The first row of the query, its columns joined by '|'. */
    private static String row(String query) throws Exception {
        try (Connection connection = Platform.getOperationalDS().getConnection()) {
            ResultSet resultSet = connection.createStatement().executeQuery(query);
            StringBuilder row = new StringBuilder();
            // No row gives an empty string. A null column appends as "null", which the enable test
            // relies on.
            if (resultSet.next()) {
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(resultSet.getString(i));
                }
            }
            return row.toString();
        }
    }

    /**
     * Both prefixes end with the key column, so appending a number completes the query; the
     * columns read status|disabled|disabled-by-parent.
     */
    private static final String ACT = "select act_status, act_disabled, act_disabled_by_parent from act where act_key = ";
    private static final String USR = "select usr_status, usr_disabled, usr_disabled_by_parent from usr where usr_key = ";

    @Test
    void disableCascadesWhenThePropertyAllowsIt() throws Exception {
        // With this property set to TRUE, the disable cascades to the child organization and to
        // the member users.
        TestDatabase.sql("insert into pty (pty_key, pty_keyword, pty_value) values (1, 'ORG.DisableDeleteActionEnabled', 'TRUE')");
        assertTrue(run(1, 1, "tcDisableACT").contains("Status: C"));
        assertEquals("Disabled|1|0", row(ACT + 1));
        // The child and user 1 get the by-parent flag 1, while organization 1 itself gets 0.
        assertEquals("Disabled|1|1", row(ACT + 2));
        assertEquals("Disabled|1|1", row(USR + 1));
        // User 2 was already disabled on its own, so its by-parent flag stays 0.
        assertEquals("Disabled|1|0", row(USR + 2));
        // The cascade writes an audit row for user 1 with reason type Event Handler and reason key
        // 3.
        assertEquals("Event Handler|3", row("select aud_reason_type, aud_reason_key from aud where aud_table = 'usr' and aud_row_key = '1'"));
    }

    @Test
    void disableWithoutThePropertyLeavesAnOrganizationWithMembers() throws Exception {
        // Without the property the item still completes, but organization 1, which has a user and
        // a child, stays active along with user 1.
        assertTrue(run(1, 1, "tcDisableACT").contains("Status: C"));
        assertEquals("Active|0|0", row(ACT + 1));
        assertEquals("Active|0|0", row(USR + 1));
        // Organization 2 has neither users nor children.
        assertTrue(run(2, 2, "tcDisableACT").contains("Status: C"));
        // Organization 2 is disabled directly, with no by-parent flag.
        assertEquals("Disabled|1|0", row(ACT + 2));
    }

    @Test
    void enableBringsBackOnlyWhatWasDisabledByParent() throws Exception {
        // Everything starts disabled, and only organization 2 and user 1 carry the by-parent flag.
        TestDatabase.sql("update act set act_status = 'Disabled', act_disabled = '1'",
                "update act set act_disabled_by_parent = '1' where act_key = 2",
                "update usr set usr_status = 'Disabled', usr_disabled = '1', usr_disabled_by_parent = '1' where usr_key = 1");
        assertTrue(run(1, 1, "tcEnableACT").contains("Status: C"));
        assertEquals("Active|0|0", row(ACT + 1));
        // What the enable brings back has its by-parent flag cleared to null, not 0, so the row
        // shows "null".
        assertEquals("Active|0|null", row(ACT + 2));
        assertEquals("Active|0|null", row(USR + 1));
        // User 2 had no by-parent flag, so it stays disabled.
        assertEquals("Disabled|1|0", row(USR + 2));
    }

    @Test
    void enableRefusesAnOrganizationDisabledByItsParent() throws Exception {
        // Organization 2 is active but still flagged as disabled by parent.
        TestDatabase.sql("update act set act_status = 'Active', act_disabled = '0', act_disabled_by_parent = '1' where act_key = 2");
        assertTrue(run(1, 2, "tcEnableACT").contains("Status: R"));
        assertEquals("R|Cannot enable this organization as it was disabled due to parent organization being disabled", row("select sch_status, sch_reason from sch"));
        // After the refusal, organization 2 is left disabled with both flags set, not in the
        // active state it started in.
        assertEquals("Disabled|1|1", row(ACT + 2));
    }

    @Test
    void deleteMarksTheOrganizationItsUsersAndChildrenDeleted() throws Exception {
        // User 2's status is the upper-case DELETED, and the test expects it to get no audit row
        // of its own.
        TestDatabase.sql("update usr set usr_status = 'DELETED' where usr_key = 2");
        assertTrue(run(1, 1, "tcDeleteACT").contains("Status: C"));
        assertEquals("Deleted", row("select act_status from act where act_key = 1"));
        assertEquals("Deleted", row("select act_status from act where act_key = 2"));
        assertEquals("Deleted", row("select usr_status from usr where usr_key = 1"));
        // The one audit row is for usr row 1, with reason key 1.
        assertEquals("usr|1|1", row("select aud_table, aud_row_key, aud_reason_key from aud"));
        assertEquals("1", row("select count(*) from aud"));
    }

    @Test
    void deleteUserCompletes() throws Exception {
        // Deleting through user 1's process instance 3 completes and leaves the reason null.
        assertTrue(run(1, 3, "tcDeleteUser").contains("Status: C"));
        assertEquals("C|null", row("select sch_status, sch_reason from sch"));
    }

    @Test
    void disableUserDisablesAnActiveUser() throws Exception {
        run(1, 3, "tcDisableUser");
        // A completed disable records its success message as the reason.
        assertEquals("C|User status successfully set to Disabled", row("select sch_status, sch_reason from sch"));
        assertEquals("Disabled|1|0", row(USR + 1));
    }

    @Test
    void anUnknownOrcKeyEndsWithR() throws Exception {
        // Process instance 99 has no orc row, so the key lookup fails and the item ends with R.
        assertTrue(run(1, 99, "tcEnableACT").contains("Reason: There was an error retrieving the key values: "));
        assertEquals("R", row("select sch_status from sch"));
    }

    @Test
    void aFailedStepSavesDeleteFailed() throws Exception {
        // Without its event row the users' step fails, after the organization was saved as Deleted.
        TestDatabase.sql("delete from evt where evt_name = 'tcDeleteACT'", "insert into evt (evt_key, evt_name, evt_class) values (9, 'x', "
                + "'com.selmedor.xl.client.events.ScheduleItemEvents.tcDeleteACT')");
        // Event x is bound to the organization-delete class, so that handler runs under a name
        // other than its usual evt row.
        run(1, 1, "x");
        // The backslashes are needed because split takes a regular expression, in which a bare |
        // would match everywhere; index 0 is the status and 1 the reason.
        String[] result = row("select sch_status, sch_reason from sch").split("\\|");
        assertEquals("R", result[0]);
        assertTrue(result[1].startsWith("There was an error deleting the users: "));
        // The reason names only the users' step, without the organization-status failure text.
        assertFalse(result[1].endsWith("The system was unable to set the organization status"));
        // The failed step leaves the organization as Delete Failed.
        assertEquals("Delete Failed", row("select act_status from act where act_key = 1"));
    }

    @Test
    void aSaveOfAChangedRowTellsTheErrorReceivers() throws Exception {
        List<String> codes = new ArrayList<String>();
        // The anonymous subclass records each error code passed to handleError instead of handling
        // it.
        tcSCH item = new tcSCH(new tcDataBase(), "1", null) {
            @Override
            public void handleError(String code, Exception e) {
                codes.add(code);
            }
        };
        // The user row is built on the schedule item with key "1" and the given byte array.
        tcUSR user = new tcUSR(item, "1", new byte[] {0, 0, 0, 0, 0, 0, 0, 1});
        // Registering the item as an error receiver routes the save failure into handleError.
        user.addErrorReceiver(item);
        user.setString("usr_status", "Deleted");
        // save reports the failure by returning false rather than throwing.
        assertFalse(user.save());
        // Exactly one code arrives, and the database row keeps its status Active.
        assertEquals(List.of("DOBJ.ROW_CHANGED"), codes);
        assertEquals("Active", row("select usr_status from usr where usr_key = 1"));
    }
}
