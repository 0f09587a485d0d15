package oracle.iam.OIMPostConfigManager.config;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.iam.OIMPostConfigManager.config.util.CSFStore;
import oracle.iam.OIMPostConfigManager.config.util.XMLUpdate;

import weblogic.application.ready.ReadyLifecycleManager;

/**
 * Runs the bootstrap's steps, each once: a step done is recorded in the credential store, so a
 * later deployment runs only the steps still to do.
 */
public class OIMConfigManager {

    public static final String OIM_CONFIG_XML = "OIMConfigXML";
    public static final String IPF_LIBRARY_TARGET = "IPFLibraryTarget";
    public static final String JAZN_GRANT = "SystemJaznDataGrant";
    /** The bootstrap's steps, in the order they run. */
    public static final String[] STEPS = { OIM_CONFIG_XML, IPF_LIBRARY_TARGET, JAZN_GRANT };
    public static final String COMPLETE = "COMPLETE";
    public static final String FAILED = "FAILED";

    /** Whether the operational database's OIM schema is registered as upgraded. */
    public static boolean isUpgScenario = false;
    public boolean shouldExit = false;
    public OIMConfiguration oimConfiguration = null;
    private CSFStore csfStore = null;
    private final Map<String, String> stepStatus = new LinkedHashMap<String, String>();
    private final List<String> errors = new ArrayList<String>();
    private String postStartStatus = null;

    public void setCSFStore(CSFStore csfStore) {
        this.csfStore = csfStore;
    }

    public void setOIMConfiguration(OIMConfiguration oimConfiguration) {
        this.oimConfiguration = oimConfiguration;
    }

    /**
     * A bootstrap is required while any step is not recorded as done.
     */
    public boolean isBootStrapRequired() {
        for (String step : STEPS) {
            if (!csfStore.isTaskComplete(step)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the inputs: the configuration files must be there, and the database must say whether
     * this is an upgrade. Any failure sets shouldExit.
     */
    public void init() {
        isUpgScenario = false;
        for (File file : new File[] { oimConfiguration.oimConfig, oimConfiguration.jaznData }) {
            if (!file.isFile()) {
                fail("The file " + file + " is missing");
            }
        }
        String sql = "SELECT upgraded FROM schema_version_registry WHERE owner = ? AND comp_id = ?";
        try (PreparedStatement statement = oimConfiguration.getConnection().prepareStatement(sql)) {
            statement.setString(1, oimConfiguration.dbUser);
            statement.setString(2, "OIM");
            ResultSet result = statement.executeQuery();
            isUpgScenario = result.next() && "Y".equals(result.getString(1));
        } catch (SQLException e) {
            fail("The schema version could not be read: " + e.getMessage());
        }
        OIMPostConfigLogger.LOGGER.log(Level.INFO, "BootStrap upgrade scenario: " + isUpgScenario);
    }

    /**
     * Runs the steps not done yet, in order, recording each that succeeds. The first that fails
     * sets shouldExit and ends the run.
     */
    public void doExecute() {
        OIMConfiguration c = oimConfiguration;
        for (String step : STEPS) {
            if (!csfStore.isTaskComplete(step)) {
                try {
                    if (OIM_CONFIG_XML.equals(step)) {
                        new XMLUpdate(c.oimConfig.getPath(), isUpgScenario).updateOIMConfigXML(c.oimFrontEndURL, c.dbUrl,
                                c.dbUser, c.oimConfig.getPath(), c.appServerUser, c.soaHttpURL, c.soaT3URL, null,
                                c.javaHome, c.isCluster, c.deployMode);
                    } else if (IPF_LIBRARY_TARGET.equals(step)) {
                        new XMLUpdate(c.domainConfig.getPath()).updateTargetServerNameForIPFInDomainConfig(c.domainConfig.getPath());
                    } else {
                        new XMLUpdate(c.jaznData.getPath()).updateSystemJaznDataXML(c.jaznData.getPath());
                    }
                    csfStore.setTaskComplete(step);
                } catch (Exception e) {
                    OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "BootStrap step " + step + " failed", e);
                    stepStatus.put(step, FAILED);
                    fail(step + ": " + e);
                    return;
                }
            }
            stepStatus.put(step, COMPLETE);
        }
    }

    /**
     * The post-start configuration: the application is ready.
     */
    public void configureOIM_InPostStart() {
        ReadyLifecycleManager.getInstance().ready();
        postStartStatus = COMPLETE;
    }

    /** Each step this bootstrap reached, with its outcome, in order. */
    public Map<String, String> getStepStatus() {
        return stepStatus;
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getPostStartStatus() {
        return postStartStatus;
    }

    private void fail(String error) {
        OIMPostConfigLogger.LOGGER.log(Level.SEVERE, error);
        errors.add(error);
        shouldExit = true;
    }
}
