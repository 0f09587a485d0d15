/*
 * Stand-in for the upgrade assistant's plugin base: a component's upgrade plugin reads what the
 * assistant gathered from the plan step, logs to the assistant's log file (ua.log in the temp
 * folder) and reports its progress, which this stand-in prints. The plan step's properties:
 * domain.root, oracle.home (the component's Oracle home), middleware.home, weblogic.home, temp.dir,
 * source.<name> (comma-separated source instance paths), datasources (comma-separated names) and
 * datasource.<name>.url, .username and .password.
 */
package oracle.ias.update.plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import oracle.ias.update.UpgradeLogger;
import oracle.ias.update.exception.UpgradeException;
import oracle.ias.update.plan.PlanStep;

public abstract class UpgradePlugin {

    /** The outcome of a plugin's examine or upgrade. */
    public enum PluginStatus {
        SUCCESS, FAILURE, ALREADY_UPGRADED
    }

    /** The domain being upgraded: its folder and its data sources. */
    public class DomainConfig {

        public String getDomainRoot() {
            return planStep.getProperty("domain.root");
        }

        public List<DataSource> getDatasourceList() throws UpgradeException {
            List<DataSource> datasources = new ArrayList<DataSource>();
            for (String name : required("datasources").split(",")) {
                String prefix = "datasource." + name.trim() + ".";
                datasources.add(new DataSource(required(prefix + "url"), required(prefix + "username"), required(prefix + "password")));
            }
            return datasources;
        }
    }

    private final PlanStep planStep;
    private final UpgradeLogger logger;

    public UpgradePlugin(PlanStep planStep) {
        this.planStep = planStep;
        this.logger = new UpgradeLogger(getClass().getName(), new File(planStep.getProperty("temp.dir"), "ua.log"));
    }

    public DomainConfig getDomainConfig() {
        return new DomainConfig();
    }

    public UpgradeLogger getLogger() {
        return logger;
    }

    public LinkedList<String> getSourceInstancePaths(String name) throws UpgradeException {
        return new LinkedList<String>(Arrays.asList(required("source." + name).split(",")));
    }

    public String getTempDirectory() throws UpgradeException {
        return required("temp.dir");
    }

    public String getComponentOracleHome() {
        return planStep.getProperty("oracle.home");
    }

    public String getMiddlewareHome() {
        return planStep.getProperty("middleware.home");
    }

    public String getWeblogicHome() {
        return planStep.getProperty("weblogic.home");
    }

    public void setProgressText(String text) {
        System.out.println(getClass().getSimpleName() + ": " + text);
    }

    public void setProgressPercent(int percent) {
        System.out.println(getClass().getSimpleName() + ": " + percent + "%");
    }

    private String required(String key) throws UpgradeException {
        String value = planStep.getProperty(key);
        if (value == null) {
            throw new UpgradeException("The plan step has no " + key);
        }
        return value;
    }
}
