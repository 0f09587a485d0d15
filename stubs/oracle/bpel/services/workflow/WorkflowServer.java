/*
 * Stand-in for the workflow server: it keeps each user's vacation (proxy) rules, by which the
 * owner's tasks go to a proxy user from a start date to an end date, and the pending tasks, each
 * assigned to a user or to a group (a role). It keeps them in its tables wf_rule and wf_task, which
 * sit in the operational database (schema/proxies.sql). Users are known to it by their logins.
 */
package oracle.bpel.services.workflow;

import java.util.Date;
import java.util.List;

import oracle.iam.platform.Platform;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public final class WorkflowServer {

    private WorkflowServer() {
    }

    /** A vacation rule of an owner. */
    public static final class VacationRule {
        private final String id;
        private final String proxy;
        private final Date startDate;
        private final Date endDate;

        VacationRule(String id, String proxy, Date startDate, Date endDate) {
            this.id = id;
            this.proxy = proxy;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public String getId() {
            return id;
        }

        public String getProxy() {
            return proxy;
        }

        public Date getStartDate() {
            return startDate;
        }

        public Date getEndDate() {
            return endDate;
        }
    }

    public static List<VacationRule> getVacationRules(String owner) throws WorkflowException {
        try {
            return jdbc().query("select rule_id, rule_proxy, rule_start_date, rule_end_date from wf_rule where rule_owner = ? order by rule_id",
                    (resultSet, row) -> new VacationRule(resultSet.getString(1), resultSet.getString(2),
                            resultSet.getTimestamp(3), resultSet.getTimestamp(4)),
                    owner);
        } catch (DataAccessException e) {
            throw new WorkflowException("The vacation rules of " + owner + " cannot be read", e);
        }
    }

    /**
     * Sets the proxy and the dates of the owner's rule; a rule that the owner does not have is left
     * as it is.
     */
    public static void updateVacationRule(String owner, String ruleId, String proxy, Date startDate, Date endDate) throws WorkflowException {
        try {
            jdbc().update("update wf_rule set rule_proxy = ?, rule_start_date = ?, rule_end_date = ? where rule_id = ? and rule_owner = ?",
                    proxy, startDate, endDate, ruleId, owner);
        } catch (DataAccessException e) {
            throw new WorkflowException("The vacation rule " + ruleId + " of " + owner + " cannot be updated", e);
        }
    }

    public static void removeVacationRule(String owner, String ruleId) throws WorkflowException {
        try {
            jdbc().update("delete from wf_rule where rule_id = ? and rule_owner = ?", ruleId, owner);
        } catch (DataAccessException e) {
            throw new WorkflowException("The vacation rule " + ruleId + " of " + owner + " cannot be removed", e);
        }
    }

    /**
     * Assigns every pending task of the user to the assignee, a user or, with group, a role.
     */
    public static void reassignPendingTasks(String user, String assignee, boolean group) throws WorkflowException {
        try {
            jdbc().update("update wf_task set task_assignee = ?, task_assignee_group = ? where task_assignee = ? and task_assignee_group = '0'",
                    assignee, group ? "1" : "0", user);
        } catch (DataAccessException e) {
            throw new WorkflowException("The tasks of " + user + " cannot be reassigned", e);
        }
    }

    private static JdbcTemplate jdbc() {
        return new JdbcTemplate(Platform.getOperationalDS());
    }
}
