/*
 * Tests SchedulerConstants' static helpers against a fresh database for each test, so rows and
 * sequence values never carry over between tests. Settings reach the code under test through the
 * generated configuration file and the JVM-wide scheduler.disabled property. The file is prepared
 * before the first call that reads it, and the property is cleared after each test.
 * Database-backed checks load their rows with TestDatabase.sql and then compare results read back
 * through the operational data source.
 */
package oracle.iam.scheduler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.platform.Platform;
import oracle.iam.platform.TestDatabase;
import oracle.iam.scheduler.vo.CronTrigger;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SchedulerConstantsTest {

    /** A fresh database, with settings that hold this schedulerConfig element. */
    private static void settings(String schedulerConfig) throws Exception {
        // fresh() writes the configuration file and points the platform at it, so the element must
        // be spliced in before any SchedulerConstants call reads the settings.
        File config = TestDatabase.fresh();
        // Putting the element just before the closing tag makes it a child of oimConfig; an empty
        // string leaves the file as fresh() wrote it.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("</oimConfig>", schedulerConfig + "</oimConfig>"));
    }

    /**
     * System properties are shared by the whole JVM, so a value left here would change
     * getStartOnDeployment in later tests.
     */
    @AfterEach
    void clearProperty() {
        System.clearProperty("scheduler.disabled");
    }

    @Test
    void nextValueFromSequence() throws Exception {
        settings("");
        // On a fresh database the sequence starts at 1, and each call draws a new value.
        assertEquals("1", SchedulerConstants.getNextValueFromSequence("JOB_HISTORY_SEQ"));
        assertEquals("2", SchedulerConstants.getNextValueFromSequence("JOB_HISTORY_SEQ"));
        // A name with SQL appended is expected to give -1, the same value as null or an unknown
        // sequence.
        assertEquals("-1", SchedulerConstants.getNextValueFromSequence("JOB_HISTORY_SEQ.nextval from dual; drop table usr; --"));
        assertEquals("-1", SchedulerConstants.getNextValueFromSequence(null));
        assertEquals("-1", SchedulerConstants.getNextValueFromSequence("NO_SUCH_SEQ"));
    }

    @Test
    void settingsAreRead() throws Exception {
        settings("<schedulerConfig clustered=\"true\" startOnDeploy=\"false\" quartzTablePrefix=\"QRTZ_\"/>");
        assertTrue(SchedulerConstants.isClustered());
        assertEquals("QRTZ_", SchedulerConstants.getQuartzTablePrefix());
        assertFalse(SchedulerConstants.getStartOnDeployment());
    }

    @Test
    void schedulerDisabledPropertyComesFirst() throws Exception {
        settings("<schedulerConfig clustered=\"false\" startOnDeploy=\"false\" quartzTablePrefix=\"QRTZ_\"/>");
        // "FALSE" and an arbitrary value both give true here, overriding startOnDeploy=false in
        // the settings.
        System.setProperty("scheduler.disabled", "FALSE");
        assertTrue(SchedulerConstants.getStartOnDeployment());
        System.setProperty("scheduler.disabled", "other");
        assertTrue(SchedulerConstants.getStartOnDeployment());
        settings("<schedulerConfig clustered=\"false\" startOnDeploy=\"true\" quartzTablePrefix=\"QRTZ_\"/>");
        // "true" stops start on deployment even though the settings ask for it.
        System.setProperty("scheduler.disabled", "true");
        assertFalse(SchedulerConstants.getStartOnDeployment());
    }

    @Test
    void adminRoleIsADirectMembershipOfSystemAdministrators() throws Exception {
        settings("");
        // ADMIN1 is directly in group 1, SYSTEM ADMINISTRATORS. JDOE is only in group 3, whose
        // name differs only in case. INDIRECT is only in OPERATORS, which the gpg row links to
        // group 1.
        TestDatabase.sql("insert into usr (usr_key, usr_login) values (1, 'ADMIN1')",
                "insert into usr (usr_key, usr_login) values (2, 'JDOE')",
                "insert into usr (usr_key, usr_login) values (3, 'INDIRECT')",
                "insert into ugp (ugp_key, ugp_name) values (1, 'SYSTEM ADMINISTRATORS')",
                "insert into ugp (ugp_key, ugp_name) values (2, 'OPERATORS')",
                "insert into ugp (ugp_key, ugp_name) values (3, 'system administrators')",
                "insert into usg (ugp_key, usr_key) values (2, 1)", "insert into usg (ugp_key, usr_key) values (1, 1)",
                "insert into usg (ugp_key, usr_key) values (3, 2)",
                "insert into usg (ugp_key, usr_key) values (2, 3)", "insert into gpg (ugp_key, gpg_ugp_key) values (2, 1)");
        assertTrue(SchedulerConstants.checkUserHasAdminRole("ADMIN1"));
        assertFalse(SchedulerConstants.checkUserHasAdminRole("JDOE"));
        // Membership reached only through the gpg link does not count.
        assertFalse(SchedulerConstants.checkUserHasAdminRole("INDIRECT"));
        // An unknown login throws rather than returning false.
        assertThrows(NoSuchUserException.class, () -> SchedulerConstants.checkUserHasAdminRole("NOBODY"));
    }

    @Test
    void triggerForEachFrequency() {
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 15, 9, 30, 0);
        Date start = cal.getTime();

        Trigger daily = SchedulerConstants.getTrigger("job", start, null, null, null, "daily", 0);
        // 86400000 ms is 24 × 60 × 60 × 1000. A repeat count of -1 means the trigger repeats
        // without end.
        assertEquals(86400000L, daily.getRepeatInterval());
        assertEquals(-1, daily.getRepeatCount());
        assertEquals("daily", daily.getFrequency());
        // The trigger holds the very Date passed in, so later changes to start would show in it.
        assertSame(start, daily.getStartTime());
        // 604800000 is 7 × 86400000. Frequencies match regardless of case, as "daily" and "WEEKLY"
        // show.
        assertEquals(604800000L, SchedulerConstants.getTrigger("job", start, null, null, null, "WEEKLY", 0).getRepeatInterval());

        CronTrigger monthly = (CronTrigger) SchedulerConstants.getTrigger("job", start, null, null, null, "MONTHLY", 0);
        // The cron fields are seconds, minutes, hours, day of month, month, day of week and year.
        // The day of week must be ? once the day of month is fixed.
        assertEquals("0 30 9 15 * ? *", monthly.getCronExpression());
        assertEquals("MONTHLY", monthly.getFrequency());
        CronTrigger yearly = (CronTrigger) SchedulerConstants.getTrigger("job", start, null, null, null, "YEARLY", 0);
        // Month 3 is Calendar.MARCH (2) plus one, since cron counts months from 1.
        assertEquals("0 30 9 15 3 ? *", yearly.getCronExpression());
        assertEquals("job", yearly.getJobName());

        Trigger once = SchedulerConstants.getTrigger("job", start, null, null, null, "ONCE", 0);
        assertEquals(0L, once.getRepeatInterval());
        assertEquals(0, once.getRepeatCount());
        // For CUSTOM the last argument is minutes: 15 gives 900000 ms.
        Trigger custom = SchedulerConstants.getTrigger("job", start, null, null, null, "CUSTOM", 15);
        assertEquals(15 * 60 * 1000L, custom.getRepeatInterval());
        assertEquals(-1, custom.getRepeatCount());

        // Both ONCE_ON_STARTUP and an unsupported frequency give null, so callers must check the
        // result.
        assertNull(SchedulerConstants.getTrigger("job", start, null, null, null, "ONCE_ON_STARTUP", 0));
        assertNull(SchedulerConstants.getTrigger("job", start, null, null, null, "HOURLY", 0));
    }

    @Test
    void stuckJobIsStoppedAndRunningOneKept() throws Exception {
        settings("<schedulerConfig clustered=\"false\" startOnDeploy=\"true\" quartzTablePrefix=\"QRTZ_\"/>");
        // Stuck and Running both have status 5, but only Running has a fired-trigger row under the
        // QRTZ_ prefix.
        TestDatabase.sql("insert into JOB_HISTORY values (JOB_HISTORY_SEQ.nextval, 'Stuck', 5)",
                "insert into JOB_HISTORY values (JOB_HISTORY_SEQ.nextval, 'Running', 5)",
                "insert into JOB_HISTORY values (JOB_HISTORY_SEQ.nextval, 'Done', 2)",
                "insert into QRTZ_FIRED_TRIGGERS values ('Running')");
        assertSame(Platform.getService(SchedulerService.class), SchedulerConstants.getSchedulerService());
        SchedulerConstants.stopJobStuckInRunningStatus();
        try (Connection connection = Platform.getOperationalDS().getConnection()) {
            ResultSet rs = connection.createStatement().executeQuery("select JOB_NAME, STATUS from JOB_HISTORY order by ID");
            StringBuilder statuses = new StringBuilder();
            while (rs.next()) {
                statuses.append(rs.getString(1)).append('=').append(rs.getInt(2)).append(' ');
            }
            // Stuck moves from 5 to 6 because no trigger is fired for it. Running keeps 5 and Done
            // keeps 2.
            assertEquals("Stuck=6 Running=5 Done=2 ", statuses.toString());
        }
    }
}
