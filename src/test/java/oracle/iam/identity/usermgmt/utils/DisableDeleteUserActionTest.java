/*
 * Checks how DisableDeleteUserAction ends a user's proxies and moves the user's tasks. The action
 * is built either from an orchestration naming the user or from a user key. Each test starts from
 * a fresh database and inserts users, pxd proxy rows with matching wf_rule rules, and wf_task
 * rows, with dates given relative to today. It runs the action and reads the tables back through
 * JdbcTemplate as one string column. Both the inserted rows and the expected values are computed
 * from LocalDate.now(), so the checks do not depend on the day they run.
 */
package oracle.iam.identity.usermgmt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.TestDatabase;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.vo.Orchestration;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class DisableDeleteUserActionTest {

    /** The date, days from today, as yyyy-mm-dd. */
    private static String d(int days) {
        // LocalDate.toString gives ISO yyyy-MM-dd, which matches the to_char format 'YYYY-MM-DD'
        // in the queries.
        return LocalDate.now().plusDays(days).toString();
    }

    /** A date literal, days from today. */
    private static String day(int days) {
        // The result is an SQL DATE literal. A negative day count lies in the past, zero is today,
        // and a positive count is in the future.
        return "DATE '" + d(days) + "'";
    }

    private static String query(String sql) {
        // Each query selects one string column, and the list's toString renders it as "[a, b]",
        // which the assertions compare whole.
        return new JdbcTemplate(Platform.getOperationalDS()).queryForList(sql, String.class).toString();
    }

    private static void users() throws Exception {
        // jdoe (key 1) is the user being removed. carl (4) is disabled, and jdoe's manager key 5
        // has no row unless a test inserts one.
        TestDatabase.sql("insert into usr (usr_key, usr_login, usr_manager_key) values (1, 'jdoe', 5)",
                "insert into usr (usr_key, usr_login) values (2, 'alice')",
                "insert into usr (usr_key, usr_login) values (3, 'bob')",
                "insert into usr (usr_key, usr_login, usr_disabled, usr_status) values (4, 'carl', '1', 'Disabled')");
    }

    @Test
    void removeAllProxyFromAnOrchestrationEndsTheProxyInProgressAndKeepsTheOldList() throws Exception {
        TestDatabase.fresh();
        users();
        TestDatabase.sql("insert into pxd values (10, 1, 2, " + day(-2) + ", " + day(3) + ", null)",
                "insert into wf_rule values ('r10', 'jdoe', 'alice', " + day(-2) + ", " + day(3) + ")");
        Orchestration orchestration = new Orchestration();
        // The orchestration names jdoe both by login and by entity id.
        orchestration.getParameters().put("pxyOrigUserLogin", "jdoe");
        orchestration.getParameters().put("pxyOriginalUserEntityId", "1");

        new DisableDeleteUserAction(orchestration).removeAllProxy();

        // The proxies as they were before the change are kept in the inter-event data under
        // oldProxiesState, one entry here.
        assertEquals(1, ((List<?>) orchestration.getInterEventData().get("oldProxiesState")).size());
        // The in-progress proxy, which started two days ago and was due to end in three days, now
        // ends today in pxd and in wf_rule.
        assertEquals("[" + d(0) + "]", query("select to_char(pxd_end_date, 'YYYY-MM-DD') from pxd"));
        assertEquals("[alice " + d(0) + "]", query("select rule_proxy || ' ' || to_char(rule_end_date, 'YYYY-MM-DD') from wf_rule"));
    }

    @Test
    void pastProxiesStayInProgressOnesEndTodayAndUpcomingOnesGo() throws Exception {
        TestDatabase.fresh();
        users();
        TestDatabase.sql(
                // jdoe's own: past, in progress, upcoming, starting today, without an end date
                "insert into pxd values (10, 1, 2, " + day(-10) + ", " + day(-5) + ", null)",
                "insert into pxd values (11, 1, 2, " + day(-2) + ", " + day(3) + ", null)",
                "insert into pxd values (12, 1, 2, " + day(2) + ", " + day(5) + ", null)",
                "insert into pxd values (13, 1, 2, " + day(0) + ", " + day(4) + ", null)",
                "insert into pxd values (14, 1, 2, " + day(-3) + ", null, null)",
                // given to jdoe by bob (enabled) and carl (disabled)
                "insert into pxd values (15, 3, 1, " + day(-1) + ", " + day(2) + ", null)",
                "insert into pxd values (16, 4, 1, " + day(-1) + ", " + day(2) + ", null)",
                "insert into wf_rule values ('r10', 'jdoe', 'alice', " + day(-10) + ", " + day(-5) + ")",
                "insert into wf_rule values ('r11', 'jdoe', 'alice', " + day(-2) + ", " + day(3) + ")",
                "insert into wf_rule values ('r12', 'jdoe', 'alice', " + day(2) + ", " + day(5) + ")",
                "insert into wf_rule values ('r13', 'jdoe', 'alice', " + day(0) + ", " + day(4) + ")",
                "insert into wf_rule values ('r14', 'jdoe', 'alice', " + day(-3) + ", null)",
                "insert into wf_rule values ('r15', 'bob', 'jdoe', " + day(-1) + ", " + day(2) + ")",
                "insert into wf_rule values ('r16', 'carl', 'jdoe', " + day(-1) + ", " + day(2) + ")",
                "insert into wf_rule values ('r17', 'bob', 'alice', " + day(1) + ", " + day(2) + ")");

        new DisableDeleteUserAction("1").removeAllProxy();

        // Past proxy 10 keeps its end date and in-progress 11 now ends today. The upcoming 12, the
        // one starting today (13) and the open-ended 14 are deleted. The proxies bob and carl gave
        // to jdoe (15, 16) also end today in pxd.
        assertEquals("[10 " + d(-5) + ", 11 " + d(0) + ", 15 " + d(0) + ", 16 " + d(0) + "]",
                query("select pxd_key || ' ' || to_char(pxd_end_date, 'YYYY-MM-DD') from pxd order by pxd_key"));
        // In wf_rule, bob's rule naming jdoe ends today, but carl's rule keeps its end date
        // because carl is disabled. bob's rule for alice does not involve jdoe and stays
        // unchanged.
        assertEquals("[r10 alice " + d(-5) + ", r11 alice " + d(0) + ", r15 jdoe " + d(0) + ", r16 jdoe " + d(2)
                + ", r17 alice " + d(2) + "]",
                query("select rule_id || ' ' || rule_proxy || ' ' || to_char(rule_end_date, 'YYYY-MM-DD') from wf_rule order by rule_id"));
    }

    @Test
    void reassignAllTasksFromAUserKeyGoesToTheConfiguredUser() throws Exception {
        TestDatabase.fresh();
        users();
        // The reassignee setting User:alice sends jdoe's task to alice with group flag 0, and
        // bob's task is left alone.
        TestDatabase.sql("insert into pty values (1, 'OIG.DefaultTaskReassignee', 'Reassignee', 'User:alice')",
                "insert into wf_task values ('t1', 'jdoe', '0')", "insert into wf_task values ('t2', 'bob', '0')");

        new DisableDeleteUserAction("1").reassignAllTasks();

        assertEquals("[t1 alice 0, t2 bob 0]", query("select task_id || ' ' || task_assignee || ' ' || task_assignee_group from wf_task order by task_id"));
    }

    @Test
    void theReassigneeFallsBackToTheAdministratorsRole() throws Exception {
        TestDatabase.fresh();
        users();
        // jdoe's manager 5 is not active, 6 above is.
        TestDatabase.sql("insert into usr (usr_key, usr_login, usr_status, usr_manager_key) values (5, 'm5', 'Disabled', 6)",
                "insert into usr (usr_key, usr_login) values (6, 'm6')",
                "insert into ugp values (1, 'SYSTEM ADMINISTRATORS')", "insert into ugp values (2, 'Helpdesk')",
                "insert into wf_task values ('t1', 'jdoe', '0')");
        // Each row is a setting and the expected "assignee flag" result, where flag 1 marks a
        // role. A missing setting, an unknown role, a disabled user or a value without a prefix
        // all fall back to SYSTEM ADMINISTRATORS. Manager skips the disabled m5 and picks m6, and
        // "ROLE: Helpdesk" matches despite the case and the space.
        String[][] cases = {
            {null, "SYSTEM ADMINISTRATORS 1"},
            {"Manager", "m6 0"},
            {"ROLE: Helpdesk", "Helpdesk 1"},
            {"Role:Nobody", "SYSTEM ADMINISTRATORS 1"},
            {"User:carl", "SYSTEM ADMINISTRATORS 1"},
            {"Somebody", "SYSTEM ADMINISTRATORS 1"},
        };
        for (String[] setting : cases) {
            // Both tables are reset each round, so every case starts from jdoe's task and an empty
            // pty.
            TestDatabase.sql("delete from pty", "update wf_task set task_assignee = 'jdoe', task_assignee_group = '0'");
            if (setting[0] != null) {
                TestDatabase.sql("insert into pty values (1, 'OIG.DefaultTaskReassignee', 'Reassignee', '" + setting[0] + "')");
            }
            new DisableDeleteUserAction("1").reassignAllTasks();
            // The setting is passed as the assertion message, so a failure names its case.
            assertEquals("[" + setting[1] + "]", query("select task_assignee || ' ' || task_assignee_group from wf_task"), setting[0]);
        }
    }

    @Test
    void aUserWithNeitherKeyNorLoginFailsTheEvent() throws Exception {
        TestDatabase.fresh();
        Orchestration orchestration = new Orchestration();
        // An empty inter-event map and no parameters give the action neither a user key nor a
        // login.
        orchestration.setInterEventData(new HashMap<String, Serializable>());
        // Both entry points fail with EventFailedException carrying the same error code.
        assertEquals("IAM-3050160", assertThrows(EventFailedException.class,
                () -> new DisableDeleteUserAction(orchestration).removeAllProxy()).getErrorCode());
        assertEquals("IAM-3050160", assertThrows(EventFailedException.class,
                () -> new DisableDeleteUserAction((String) null).reassignAllTasks()).getErrorCode());
    }
}
