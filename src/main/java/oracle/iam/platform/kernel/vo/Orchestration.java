package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An orchestration: the parameters of an operation on an entity, and the data that its event
 * handlers hand on to each other.
 */
public class Orchestration extends AbstractGenericOrchestration implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
    private HashMap<String, Serializable> interEventData;

    public HashMap<String, Serializable> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, Serializable> parameters) {
        this.parameters = parameters;
    }

    /**
     * Null until a handler sets it.
     */
    public HashMap<String, Serializable> getInterEventData() {
        return interEventData;
    }

    public void setInterEventData(HashMap<String, Serializable> interEventData) {
        this.interEventData = interEventData;
    }
}
