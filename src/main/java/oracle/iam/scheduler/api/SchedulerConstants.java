/*
 * Holds the string constants shared across the scheduler, plus static helpers that reach platform
 * services. The constants cover operation codes, schedule types, audit names, metadata tags,
 * old-to-new task name pairs and notification keys. The helpers read scheduler settings from
 * Platform.getConfiguration(), run short JDBC queries on the operational data source, and log in
 * an internal client to reach the user, role and scheduler services. getTrigger turns a frequency
 * keyword and a start time into either a fixed-interval Trigger or a CronTrigger.
 * stopJobStuckInRunningStatus ties getQuartzTablePrefix, a query and getSchedulerService together,
 * so it needs a working configuration, data source and login.
 */
package oracle.iam.scheduler.api;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.NamingException;
import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.config.SchedulerConfig;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.scheduler.vo.CronTrigger;
import oracle.iam.scheduler.vo.Trigger;

/**
 * This class contains all the constants used in the scheduler.
 * 
 */
public class SchedulerConstants {

    

    /*
     * "isClustered" holds the clustered flag last read from the scheduler configuration.
     */
    private static boolean isClustered;
    
    public static OIMInternalClient oimClient;

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86400000. getTrigger multiplies it by 7 for
     * weekly runs, giving 604800000. It is a long, so those products cannot overflow int.
     */
    private final static long ONEDAY = 86400000;
    
    /**
     * Operation keywords; they are compared as plain strings, so the exact spelling and case
     * matter to any code that matches on them.
     */
    public static final String ADMIN_USER = "admin";
    public static final String SCHEDULER_STOPPED = "SCH_STOP";
    public static final String START_SCHEDULER = "START_SCHEDULER";
    public static final String SEARCH = "SEARCH";
    public static final String UPDATE = "UPDATE";
    public static final String JOBSTATUS = "JOBSTATUS";
    public static final String PAUSETASK = "PAUSETASK";
    public static final String RESUMETASK = "RESUMETASK";
    public static final String UNSCHEDULE = "UNSCHEDULE";

    public static final String JOB_ID = "ID";
    public static final String JOB_NAME = "Name";
    public static final String JOB_IMPL = "Impl";

    /**
     * Schedule-type keywords. getTrigger compares DAILY, WEEKLY, MONTHLY, YEARLY, ONCE, CUSTOM and
     * ONCE_ON_STARTUP against its frequency argument without regard to case.
     */
    public static final String JOB_SCHEDULE_TASKNAME = "jobScheduleTaskName";
    public static final String JOB_SCHEDULE_TYPE = "jobScheduleType";
    public static final String JOB_SCHEDULE_TYPE_NONE = "None";
    public static final String JOB_SCHEDULE_TYPE_NOOPTION = "No pre-defined schedule";
    public static final String JOB_SCHEDULE_TYPE_PERIODIC = "Periodic";
    public static final String JOB_SCHEDULE_TYPE_CRON = "Cron";
    public static final String JOB_SCHEDULE_TYPE_SINGLE = "Single";
    public static final String JOB_SCHEDULE_TYPE_ONCE = "ONCE";
    public static final String JOB_SCHEDULE_TYPE_ONCE_ON_STARTUP = "ONCE_ON_STARTUP";
    public static final String JOB_SCHEDULE_TYPE_CUSTOM = "CUSTOM";
    public static final String CRON_SCHEDULE_TYPE = "CRONSCHEDULETYPE";
    public static final String CRON_SCHEDULE_TYPE_DAILY = "DAILY";
    public static final String CRON_SCHEDULE_TYPE_WEEKLY = "WEEKLY";
    public static final String CRON_SCHEDULE_TYPE_MONTHLY = "MONTHLY";
    public static final String CRON_SCHEDULE_TYPE_MONTHLYDATES = "Monthly on given dates";
    public static final String CRON_SCHEDULE_TYPE_MONTHLYWEEKDAY = "Monthly on given weekdays";
    public static final String CRON_SCHEDULE_TYPE_MONTHLYWEEKDAYS = "MONTHLYWEEKDAYS";
    public static final String CRON_SCHEDULE_TYPE_YEARLY = "YEARLY";

    public static final String JOB_TRIGGER_POSTFIX = ""; 
    public static final String JOB_NAME_CONTEXT = "JOBNAME";
    public static final String TASK_NAME_CONTEXT = "TASKNAME";
    public static final String JOB_HISTROY_ID = "JOBHISTORYID";  


    /**
     * SimpleDateFormat patterns. In DISPLAYDATEFORMAT, KK is the hour within AM/PM counted 0 to
     * 11, so half past noon shows as "00:30:00 PM" rather than "12:30:00 PM".
     */
    public static final String DATEFORMAT = "EEE MMM d HH:mm:ss z yyyy";
    public static final String DISPLAYDATEFORMAT = "MM/dd/yyyy KK:mm:ss a";

    public static final String SCHEDULERSTATUS = "SCHEDULER_STATUS";
    public static final String STOPSCHEDULER = "STOP_SCHEDULER";
    /**
     * Fixed mask shown in place of a real value, so the length of the real value is not revealed.
     */
    public static final String PASSWORDDISPLAYVALUE = "********";

    /**
     * Status labels for job runs, kept as display strings; they are separate from the numeric
     * status codes used in the JOB_HISTORY query below.
     */
    public static final String JOB_STARTED = "Started";
    public static final String JOB_RUNNING = "Running";
    public static final String JOB_SUCCESSFUL = "Successful";
    public static final String JOB_FAILED = "Failed";
    public static final String JOB_INTURRUPTED = "Interrupted";
    
    // Audit entities and operations
    public static final String SCHEDULER_ENTITY_SCHEDULER = "SCHEDULER";
    /**
     * Audit entity and operation names; each is a distinct key, so a new operation needs a new
     * unique value.
     */
    public static final String SCHEDULER_ENTITY_SCHEDULER_TASK = "SCHEDULER_TASK";
    public static final String SCHEDULER_OPERATION_JOB_CREATE = "JOB_CREATE";
    public static final String SCHEDULER_OPERATION_JOB_MODIFY = "JOB_MODIFY";
    public static final String SCHEDULER_OPERATION_JOB_DELETE = "JOB_DELETE";
    public static final String SCHEDULER_OPERATION_JOB_RUNNOW = "JOB_RUNNOW";
    public static final String SCHEDULER_OPERATION_JOB_STOP = "JOB_STOP";
    public static final String SCHEDULER_OPERATION_JOB_PAUSE = "JOB_PAUSE";
    public static final String SCHEDULER_OPERATION_JOB_RESUME = "JOB_RESUME";
    public static final String SCHEDULER_OPERATION_TRIGGER_CREATE = "TRIGGER_CREATE";
    public static final String SCHEDULER_OPERATION_TRIGGER_MODIFY = "TRIGGER_MODIFY";
    public static final String SCHEDULER_OPERATION_TRIGGER_DELETE = "TRIGGER_DELETE";
    public static final String SCHEDULER_OPERATION_TASKLISTENER_ADD = "TASKLISTENER_ADD";
    public static final String SCHEDULER_OPERATION_SCHEDULER_START = "SCHEDULER_START";
    public static final String SCHEDULER_OPERATION_SCHEDULER_STOP = "SCHEDULER_STOP";
    public static final String SCHEDULER_OPERATION_JOB_DISABLE = "JOB_DISABLE";
    public static final String SCHEDULER_OPERATION_JOB_ENABLE = "JOB_ENABLE";
    public static final String SCHEDULER_OPERATION_JOB_SEARCH = "JOB_SEARCH";
    public static final String SCHEDULER_OPERATION_JOB_FILTER = "JOB_FILTER";
    public static final String SCHEDULER_OPERATION_TASK_ADD = "TASK_ADD";
    public static final String SCHEDULER_OPERATION_TASK_MODIFY = "TASK_MODIFY";
    public static final String SCHEDULER_OPERATION_TASK_DELETE = "TASK_DELETE";
    
    //Operation
    public static final String CREATE_OPEARTION = "Create";
    public static final String UPDATE_OPEARTION = "Update";
    public static final String DELETE_OPEARTION = "Delete";
    
    public static final String PAUSETRIGGER = "PAUSETRIGGER";
    
    public static final String SCHEDULER_TASK_SEARCH = "SCHEDULER_SEARCH";
    // Constants related to scheduler metadata
    public static final String SCHEDULETASK_MDS_LOCATION = "db";
    public static final String SCHEDULETASK_MDS_NAMESPACE = "http://xmlns.oracle.com/oim/scheduler";
    public static final String SCHEDULETASK_SCHEMA_BASE_TAG = "scheduledTasks";
    public static final String SCHEDULETASK_SCHEMA_TASK_TAG = "task";
    public static final String SCHEDULETASK_SCHEMA_NAME_TAG = "name";
    public static final String SCHEDULETASK_SCHEMA_CLASS_TAG = "class";
    public static final String SCHEDULETASK_SCHEMA_DESCRIPTION_TAG = "description";
    public static final String SCHEDULETASK_SCHEMA_RETRY_TAG = "retry";
    public static final String SCHEDULETASK_SCHEMA_LISTENER_TAG = "listener";
    public static final String SCHEDULETASK_SCHEMA_PARAMETERS_TAG = "parameters";
    public static final String SCHEDULETASK_SCHEMA_STRING_PARAM_TAG = "string-param";
    public static final String SCHEDULETASK_SCHEMA_BOOLEAN_PARAM_TAG = "boolean-param";
    public static final String SCHEDULETASK_SCHEMA_NUMBER_PARAM_TAG = "number-param";
    public static final String SCHEDULETASK_SCHEMA_IT_RES_PARAM_TAG = "it-res-param";
    public static final String SCHEDULETASK_SCHEMA_HELP_ATTRIBUTE_TAG = "helpText";
    public static final String SCHEDULETASK_SCHEMA_REQUIRED_ATTRIBUTE_TAG = "required";
    public static final String SCHEDULETASK_SCHEMA_ENCRYPT_ATTRIBUTE_TAG = "encrypted";

    public static final String RESET_RUNNING_JOB_STATUS = "RESET_STATUS";
    // SOD task names and classes in 9x and 11g
    public static final String GET_SOD_APPROVAL_TASK_NAME_IN_9x = "Get SOD Check Results Approval";
    public static final String GET_SOD_PROVISIONING_TASK_NAME_IN_9x = "Get SOD Check Results Provisioning";
    public static final String GET_SOD_CLASS_NAME_IN_9x ="com.selmedor.xl.schedule.tasks.GetSODCheckResults";
    public static final String GET_SOD_PROVISIONING_CLASS_NAME_IN_11g = "com.selmedor.xl.schedule.tasks.GetSODCheckResultsProvisioning";
    public static final String GET_SOD_APPROVAL_CLASS_NAME_IN_11g = "oracle.iam.sod.scheduledtasks.GetSODCheckResultsApproval";
    public static final String RESUBMIT_SOD_APPROVAL_TASK_NAME_IN_9x = "Resubmit Uninitiated Approval SOD Checks";
    public static final String RESUBMIT_SOD_PROVISIONING_TASK_NAME_IN_9x = "Resubmit Uninitiated Provisioning SOD Checks";
    public static final String RESUBMIT_SOD_APPROVAL_TASK_NAME_IN_11g = "Resubmit Uninitiated Approval SODChecks";
    public static final String RESUBMIT_SOD_PROVISIONING_TASK_NAME_IN_11g = "Resubmit Uninitiated Provisioning SODChecks";
    public static final String RESUBMIT_SOD_PROVISIONING_CLASS_NAME_IN_9x = "com.selmedor.xl.schedule.tasks.ResubmitUninitiatedProvisioningSODChecks";
    public static final String RESUBMIT_SOD_APPROVAL_CLASS_NAME_IN_9x = "com.selmedor.xl.schedule.tasks.ResubmitUninitiatedApprovalSODChecks";
    public static final String RESUBMIT_SOD_PROVISIONING_CLASS_NAME_IN_11g = "oracle.iam.sod.scheduledtasks.ResubmitUninitiatedProvisioningSODChecks";
    public static final String RESUBMIT_SOD_APPROVAL_CLASS_NAME_IN_11g = "oracle.iam.sod.scheduledtasks.ResubmitUninitiatedApprovalSODChecks" ;

	/**
	 * Template name and substitution keys for the failed-job notification, which carries the
	 * exception, job id, job name and start date.
	 */
	public static final String FAILED_JOB_NOTIFICATION_TEMPLATE = "FailedJobNotification";
	public static final String FAILED_JOB_EXCEPTION             = "failedjobexception";
	public static final String FAILED_JOBID                     = "failedjobid";
	public static final String FAILED_JOBNAME                   = "failedjobname";
	public static final String FAILED_JOBSTART_DATE             =  "failedjobstartdate";
	/**
	 * Role name matched exactly and case-sensitively by checkUserHasAdminRole.
	 */
	public static final String USER_ADMIN_ROLE = "SYSTEM ADMINISTRATORS";
	
	
    /*
     * Returns the next value of the given database sequence, or "-1" if it cannot be read.
     */
    public static String getNextValueFromSequence(String sequenceName) {
        // Returns "-1" in three cases: the name is rejected, the query throws, or no row comes
        // back. Callers must check for it.
        String sequenceValue = "-1";
        Connection connection = null;
        DataSource ds = Platform.getOperationalDS();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String query = "";

        // the sequence name is placed into the SQL text, so only plain identifiers are accepted
        if (null == sequenceName || !sequenceName.matches("[A-Za-z0-9_$#.]+")) {
            __.LOGGER.log(Level.INFO, "Invalid sequence name: " + sequenceName);
            return sequenceValue;
        }

        try {
            connection = ds.getConnection();
            // For "JOB_SEQ" this yields "select JOB_SEQ.nextval as next from dual", using Oracle
            // sequence syntax. Each call advances the sequence by one.
            query =
                "select " + sequenceName + ".nextval as next from dual";
            ps = connection.prepareStatement(query);
            rs = ps.executeQuery();

            if (rs.next()) {
                // The value is read as text, so a large sequence value comes back unchanged, with
                // no numeric conversion.
                sequenceValue = rs.getString("next");
            }
        } catch (SQLException e) {
            // SQL failures are logged at INFO and swallowed, so the caller sees only the "-1"
            // default.
            __.LOGGER.log(Level.INFO, e.getMessage(), e);
        }

        finally {
            // Resources are closed in reverse order of opening: result set, statement, then
            // connection. The connection returns to the pool even after a query failure.
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != ps) {
                    ps.close();
                }
                if (null != connection) {
                    connection.close();
                }
            }

            catch (SQLException e) {

                __.LOGGER.log(Level.INFO, e.getMessage(), e);

            }
        }

        return sequenceValue;
    }
    
    /*
     * Method to figure out from the scheduler configuration if OIM is running in a clustered environment.
     * */
        public static boolean isClustered()
        {
            __.LOGGER.entering("SchedulerConstants", "isClustered");

            // The configuration is read on every call, so a change to the scheduler configuration
            // shows up on the next call. The result is also stored in the static field.
            Configuration config = Platform.getConfiguration();
            SchedulerConfig schedulerConfig = config.getSchedulerConfig();
            isClustered = schedulerConfig.isClustered();
        return isClustered;
        }
        
        public static boolean getStartOnDeployment()
        {
            __.LOGGER.entering("SchedulerConstants", "getStartOnDeployment");
            // The system property takes precedence over the configuration. "true" gives false,
            // "false" gives true, and both are matched without regard to case. Any other non-null
            // value, such as "yes", returns true without looking at the configuration. The
            // configured start-on-deploy setting is read only when the property is absent.
            String schedulerRun = System.getProperty("scheduler.disabled");
            boolean isRun = true;
            if (null != schedulerRun)
            {
                if (schedulerRun.equalsIgnoreCase("false"))
                {isRun = true;}
                else if (schedulerRun.equalsIgnoreCase("true"))
                {isRun = false;}
                else return isRun;
            }
            else {
            Configuration config = Platform.getConfiguration();
            SchedulerConfig schedulerConfig = config.getSchedulerConfig();
            isRun = schedulerConfig.isStartOnDeploy();
            }    
        return isRun;
        }
    
    /**
     * Utility method to check if logged in user has SYSTEM ADMIN Role
     * @param user the login of the user to check
     * @return true if the user is a member of the SYSTEM ADMINISTRATORS role
     * @throws LoginException
     * @throws UserLookupException
     * @throws NoSuchUserException
     * @throws UserMembershipException
     * @throws SearchKeyNotUniqueException
     */
    public static boolean checkUserHasAdminRole(String user) throws LoginException,
                                                                    UserLookupException, NoSuchUserException,
                                                                    UserMembershipException,
                                                                    SearchKeyNotUniqueException {
        __.LOGGER.entering("SchedulerConstants", "checkUserHasAdminRole");
        // Each call creates and logs in an internal client of its own. The same happens in
        // getSchedulerService.
        OIMInternalClient oimClient = new OIMInternalClient();
        // The internal login must succeed before any service is fetched; a LoginException
        // propagates to the caller.
        oimClient.loginAsOIMInternal();
        UserManager userManager = oimClient.getService(UserManager.class);
        Set<String> returnMap = new HashSet<String>();     
        // The empty attribute set is passed as the set of attributes to return. An unknown login
        // raises NoSuchUserException, and an ambiguous one raises SearchKeyNotUniqueException;
        // both propagate.
        User userDetails = userManager.getDetails("User Login", user, returnMap);
        RoleManager roleManager =oimClient.getService(RoleManager.class);
        // Memberships are fetched by the user's entity id with the second argument false. The loop
        // returns true at the first role whose name equals USER_ADMIN_ROLE exactly; an empty list
        // gives false.
        List<Role>userRoles = roleManager.getUserMemberships(userDetails.getEntityId(), false);
        for(Role role:userRoles) {
            if(role.getName().equals(SchedulerConstants.USER_ADMIN_ROLE))
              return true;
        }   
        return false;
    }
    
    
    public static SchedulerService getSchedulerService() throws LoginException,
                                                                NamingException {
        __.LOGGER.entering("SchedulerConstants", "getSchedulerService");
        // The results of the two configuration calls below are not kept. A new internal client is
        // logged in on every call, and the service it returns is tied to that login.
        Configuration config = Platform.getConfiguration();
        config.getDiscoveryConfig();
        config.getDeploymentConfig();       
        OIMInternalClient oimClient = new OIMInternalClient();
        oimClient.loginAsOIMInternal();     
        SchedulerService scheduler =
            oimClient.getService(SchedulerService.class);
        return scheduler;
    }

    public static Trigger getTrigger(String jobName, Date startTime, Date lastStartTime, Date lastStopTime,
                                     Date nextStartTime, String triggerFreq, int interval) {

        __.LOGGER.entering("SchedulerConstants", "getTrigger",
                           new Object[] { jobName, startTime, lastStartTime, lastStopTime, nextStartTime,
                                          triggerFreq, interval });
        // triggerFreq must be non-null, since equalsIgnoreCase is called on it directly.
        // ONCE_ON_STARTUP and any unrecognized keyword fall through every branch and return null,
        // so callers must handle a null trigger.
        long repeatInterval = -1l;
        Trigger trg = null;

        if (triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_DAILY)) {
            repeatInterval = ONEDAY;
            // Daily and weekly runs are fixed intervals from startTime, not calendar rules. Each
            // passes -1 and null alongside the interval.
            trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);
        } else if (triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_WEEKLY)) {
            repeatInterval = ONEDAY * 7;
            trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);
        }          

        else if (triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_MONTHLY)) {
            // A monthly run is a cron rule built from the start time's fields in the default time
            // zone. For a start on the 15th at 09:30:05, the expression is "5 30 9 15 * ? *". The
            // fields are second, minute, hour, day of month, month, day of week and year. "?"
            // leaves the day of week open because the day of month is set.
            Calendar cal = Calendar.getInstance();
            cal.setTime(startTime);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hrs = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);

            final String SPACES = " ";
            final String SEC_EXPR = "" + sec;
            final String MIN_EXPR = "" + min;
            final String HRS_EXPR = "" + hrs;
            final String DOM_EXPR = "" + day;
            final String MON_EXPR = "*";
            final String DOW_EXPR = "?";
            final String YEAR_EXPR = "*";
            String cronExpression =
                SEC_EXPR + SPACES + MIN_EXPR + SPACES + HRS_EXPR + SPACES + DOM_EXPR + SPACES + MON_EXPR + SPACES +
                DOW_EXPR + SPACES + YEAR_EXPR;
            trg =
                    new CronTrigger(jobName, startTime, null, cronExpression, triggerFreq);
        }
        
        else if (triggerFreq.equalsIgnoreCase(CRON_SCHEDULE_TYPE_YEARLY)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(startTime);
            // Calendar.MONTH counts from 0, so one is added to match cron months 1 to 12. A start
            // on 15 March at 09:30:05 gives "5 30 9 15 3 ? *".
            int month = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hrs = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            final String SPACES = " ";
            final String SEC_EXPR = "" + sec;
            final String MIN_EXPR = "" + min;
            final String HRS_EXPR = "" + hrs;
            final String DOM_EXPR = "" + day;
            final String MON_EXPR = "" + month;
            final String DOW_EXPR = "?";
            final String YEAR_EXPR = "*";
            String cronExpression =
                SEC_EXPR + SPACES + MIN_EXPR + SPACES + HRS_EXPR + SPACES + DOM_EXPR + SPACES + MON_EXPR + SPACES +
                DOW_EXPR + SPACES + YEAR_EXPR;
            trg =
                    new CronTrigger(jobName, startTime, null, cronExpression, triggerFreq);
        }
        
        else if (triggerFreq.equalsIgnoreCase(JOB_SCHEDULE_TYPE_ONCE)) {
            // A single run passes 0 for both the interval and the count, so the trigger fires once
            // at startTime.
            trg = new Trigger(jobName, startTime, 0l, 0, null, triggerFreq);
        }
        else if (triggerFreq.equalsIgnoreCase(JOB_SCHEDULE_TYPE_CUSTOM)) {
            // The int interval is widened to long before it is multiplied, so the product cannot
            // overflow int. 15 minutes becomes 15 * 1000 * 60 = 900000 ms.
            repeatInterval = interval;
            // interval is given in minutes
            repeatInterval = repeatInterval * 1000 * 60;
            trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);
        }
       
        else if (triggerFreq.equalsIgnoreCase(JOB_SCHEDULE_TYPE_ONCE_ON_STARTUP)) {
            //do nothing
        }

        __.LOGGER.exiting("SchedulerConstants", "getTrigger", trg);
        return trg;
    }
    
    /**
    * Fetches the Quartz Table Prefix from OIM Configuration
    * @return String quartz table prefix.
    */
    public static String getQuartzTablePrefix()
    {
      // The prefix is taken from the scheduler configuration on every call and may be null if it
      // is not configured. It is joined directly into SQL table names by
      // stopJobStuckInRunningStatus.
      __.LOGGER.entering("SchedulerConstants", "isClustered");
      String tablePrefix = null;
      Configuration config = Platform.getConfiguration();
      SchedulerConfig schedulerConfig = config.getSchedulerConfig();
      tablePrefix = schedulerConfig.getQuartzTablePrefix();
      System.out.println("Table prefix : " + tablePrefix);
      return tablePrefix;
    }
    
    /*
     * OIM Server startup scenario:
     * 1. OIM Server fails to stop job and exits unexpectedly
     * 2. Job is stuck in running state but quartz trigger fired record is deleted.
     * 3. We fetch the such Job names and check if it is running from quartz table. If not, we stop the job
     * @return void
     */
    public static void stopJobStuckInRunningStatus ()
    {
        __.LOGGER.entering("SchedulerConstants", "stopJobStuckInRunningStatus");
        // With a prefix such as "QRTZ_", the table queried is QRTZ_FIRED_TRIGGERS. The prefix has
        // to match the configured Quartz tables, or the query fails and no job is stopped.
        String qrtzTableName = SchedulerConstants.getQuartzTablePrefix() + "FIRED_TRIGGERS";
        // Selects jobs marked running in JOB_HISTORY that have no row in the fired-triggers table,
        // meaning no trigger is firing for them. A job with several such history rows appears once
        // per row and is stopped once per row.
        String sql = "select JOB_NAME from JOB_HISTORY where STATUS = ? AND JOB_NAME NOT IN (SELECT JOB_NAME from "+
                     qrtzTableName+")";
        List<String> jobNames = new ArrayList<String>();
        Connection connection = null;
        DataSource ds = Platform.getOperationalDS();
        PreparedStatement ps = null;
        ResultSet rs = null;

        // All names are read and the connection is closed before any job is stopped, so no
        // connection is held during the stop calls. If the query fails, the list is empty and
        // nothing is stopped.
        try {
            connection = ds.getConnection();
            ps = connection.prepareStatement(sql);
            // status code of a running job
            ps.setInt(1, 5);
            rs = ps.executeQuery();
            while (rs.next()) {
                jobNames.add(rs.getString("JOB_NAME"));
            }
        } catch (SQLException e) {
            __.LOGGER.log(Level.INFO, e.getMessage(), e);
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != ps) {
                    ps.close();
                }
                if (null != connection) {
                    connection.close();
                }
            } catch (SQLException e) {              
                __.LOGGER.log(Level.INFO, e.getMessage(), e);               
            }
        }
        System.out.println(jobNames.toArray());
        try {
          // If the scheduler service cannot be obtained, the failure is logged and no job is
          // stopped.
          SchedulerService service = getSchedulerService();
          for (String jobName:jobNames)
            {
            // Each stop is tried separately, and a failure is only logged, so one bad job does not
            // prevent the rest from being stopped.
            try {
              service.stopJob(jobName);
            } catch (Exception e) {
              __.LOGGER.log(Level.INFO, e.getMessage(), e);
            }
            }
        } catch (Exception e) {
              __.LOGGER.log(Level.INFO, e.getMessage(), e);
          }
    }
}
