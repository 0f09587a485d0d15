/*
 * Stand-in for the workflow server's exception: a call to the workflow server failed.
 */
package oracle.bpel.services.workflow;

public class WorkflowException extends Exception {
    private static final long serialVersionUID = 1L;

    public WorkflowException(String message, Throwable cause) {
        super(message, cause);
    }
}
