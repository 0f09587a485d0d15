package oracle.iam.platform.workflowservice.api;

import oracle.bpel.services.workflow.WorkflowException;

public interface WorkflowService {

    /**
     * Hands every pending task of the user to the reassignee: a user's login or, with isRole, a
     * role's name.
     */
    void reassignAllPendingTasksDefaultReassignee(String userLogin, String reassignee, boolean isRole) throws WorkflowException;
}
