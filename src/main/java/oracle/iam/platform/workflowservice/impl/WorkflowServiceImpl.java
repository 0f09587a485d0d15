/*
 * Carries out the workflow service by passing each reassignment straight to the workflow server.
 */
package oracle.iam.platform.workflowservice.impl;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.WorkflowServer;
import oracle.iam.platform.workflowservice.api.WorkflowService;

/**
 * The tasks on the workflow server.
 */
public class WorkflowServiceImpl implements WorkflowService {

    @Override
    public void reassignAllPendingTasksDefaultReassignee(String userLogin, String reassignee, boolean isRole) throws WorkflowException {
        // The isRole flag is passed on as is, so the server decides whether the reassignee is a
        // user or a role.
        WorkflowServer.reassignPendingTasks(userLogin, reassignee, isRole);
    }
}
