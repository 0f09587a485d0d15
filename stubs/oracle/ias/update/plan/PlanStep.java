/*
 * Stand-in for the upgrade assistant's plan step: the inputs that the assistant gathered for one
 * component (the domain, the homes, the temp folder and the domain's data sources), as properties.
 */
package oracle.ias.update.plan;

import java.util.Properties;

public class PlanStep {

    private final Properties properties;

    public PlanStep(Properties properties) {
        this.properties = properties;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
