/*
 * Runs the one-time bootstrap configuration from WebLogic's application lifecycle hooks. preStart
 * marks the application not ready and loads the CSF store. Only when the config manager reports
 * that bootstrap is needed does it load the OIM configuration, run init and doExecute, write a
 * report and decide whether to stop the JVM. postStart reuses the OIMConfigManager that preStart
 * stored in a field, runs the post-start configuration, writes a second report and closes the
 * manager's database connection. postStop marks the application not ready again.
 */
package oracle.iam.OIMPostConfigManager.appListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import oracle.iam.OIMPostConfigManager.config.OIMConfigManager;
import oracle.iam.OIMPostConfigManager.config.OIMConfiguration;
import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.iam.OIMPostConfigManager.config.util.CSFStore;
import oracle.iam.OIMPostConfigManager.report.ReportUtility;
import oracle.iam.OIMPostConfigManager.resources.LRB;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.application.ready.ReadyLifecycleManager;

public class BootStrapListener extends ApplicationLifecycleListener {

    private final String VALID = "VALID";
    private final String FAILED = "FAILED";
    private final String COMPLETE = "COMPLETE";
    private OIMConfiguration oimConfiguration = null;
    private OIMConfigManager oimConfigManager = null;
    private CSFStore csfStore = null;
    private String domainName = null;
    private static Properties configProp = new Properties();


    /**
     * This method calls on application start/deployment from server.
     * This method also checks if bootstrap is required and if so runs it, exiting the server when it fails or after an upgrade.
     * Uses LRB for log messages
     * @param evt
     */
    @Override
    public void preStart(ApplicationLifecycleEvent evt) {
        OIMPostConfigLogger.LOGGER.log(Level.INFO, this.getClass().getName() + " Entering BootStrap Listner preStart Method called.", new Object[] { evt });
        try {
            // We need to change ready status to false to indicate App is not ready
            ReadyLifecycleManager.getInstance().notReady();
            OIMPostConfigLogger.LOGGER.log(Level.INFO,
                    this.getClass().getName() + "oim ear ready status changed to FALSE", new Object[] { evt });
            // load the oim configuration
            initCSFStore();//loads the new CSF store 
            // The manager is created after the CSF store is loaded and before the bootstrap check,
            // because isBootStrapRequired is asked of it with the store already set.
            oimConfigManager = new OIMConfigManager();
            // The guard keeps a null store from ever being passed to setCSFStore.
            if (null != csfStore) {//set the csf store to oimconfigmagnanger
                oimConfigManager.setCSFStore(csfStore);
            }
            // When no bootstrap is needed the whole block is skipped: no configuration is loaded,
            // no report is written and the server keeps running.
            if (oimConfigManager.isBootStrapRequired()) {//run the bootstrap
                // initConfiguration rethrows on failure, so a load error lands in the outer catch,
                // which writes a report and exits.
                initConfiguration();
                if (null != oimConfiguration) {//set the oimconfiguration to oimconfigmanager
                    oimConfigManager.setOIMConfiguration(oimConfiguration);
                }
                oimConfigManager.init();// init  the parameters
                if (!oimConfigManager.shouldExit)//shouldExit is set to true to not execute  if parameters determines failure
                    oimConfigManager.doExecute();// start BootStrap actual execution based on parameters 
                //report generation
                ReportUtility.generateBootStrapReport("BootStrapReportPreStart", oimConfigManager);

                // Exit decision, checked in this order: a failed upgrade and a failed plain
                // bootstrap both log IAM-3070008 and exit. A successful upgrade also exits, after
                // asking the operator to restart all servers. Only a successful non-upgrade run
                // falls through and keeps the server up.
                if (oimConfigManager.shouldExit && OIMConfigManager.isUpgScenario) {
                    OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                                   "BootStrap upgrade could not complete successfully, please check BootStrapReport for details");
                    OIMPostConfigLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3070008"));
                    // System.exit stops the whole server JVM, not only this application; every
                    // exit in this class passes status 0.
                    System.exit(0);
                } else if (oimConfigManager.shouldExit) {
                    OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                                   "BootStrap could not complete successfully, please check BootStrapReport for details");
                    OIMPostConfigLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3070008"));
                    System.exit(0);
                } else if (OIMConfigManager.isUpgScenario) {
                    OIMPostConfigLogger.LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-3070009"));
                    OIMPostConfigLogger.LOGGER.log(Level.INFO, "upgrade successful,please check BootStrapReport for details");
                    OIMPostConfigLogger.LOGGER.log(Level.INFO, ",Shutdown  and Restart all Managed Servers and Admin Server to pick the configurations done during Bootstrap..");
                    System.exit(0);
                }
                // Reached only when bootstrap ran, shouldExit is false and this is not an upgrade.
                OIMPostConfigLogger.LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-3070009"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            //report generation
            ReportUtility.generateBootStrapReport("BootStrapReportPreStart", oimConfigManager);
            OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                           "BootStrapListener Configuration Failed, please check BootStrapReport");
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, exception.getMessage());
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3070008"));
            // Every preStart failure stops the JVM here, so postStart never runs after one.
            System.exit(0);
        }
        OIMPostConfigLogger.LOGGER.log(Level.INFO, this.getClass().getName() + " Exiting preStart() method. ",new Object[] { evt });
    }


    /**
     * This Method initializes OIMConfiguration
     */
    private void initConfiguration() throws Exception {
        OIMPostConfigLogger.LOGGER.log(Level.INFO, this.getClass().getName() + " Entering initConfiguration() method");
        try {
            // The field is read back by preStart, which hands it to the manager only if it is
            // non-null.
            oimConfiguration = OIMConfiguration.getOIMConfigurationInstance();
        } catch (Exception exception) {
            OIMPostConfigLogger.LOGGER.log(Level.INFO, LRB.DEFAULT.getString("IAM-3070001"));
            OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                           "Error loading required OIM configuration...Hence returning");
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, exception.getMessage());
            // Rethrowing sends control to preStart's catch, so preStart does not go on to call
            // init without a configuration.
            throw exception;
        }
        OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                       this.getClass().getName() + "Exiting initConfiguration() method");
    }

    /**
     * This Method initializes the CSF store and its reentrant configuration
     */
    private void initCSFStore() throws Exception {
        OIMPostConfigLogger.LOGGER.log(Level.INFO, this.getClass().getName() + " Entering initCSFStore() method");
        try {
            // Both the lookup and initPostConfigTasks must succeed. A failure in either is logged
            // and rethrown to preStart's catch, which exits.
            csfStore = CSFStore.getCSFStoreInstance();
            csfStore.initPostConfigTasks();
        } catch (Exception exception) {
            OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                           "Error loading reentrant configuration..hence returning.");
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, exception.getMessage());
            throw exception;
        }
        OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                       this.getClass().getName() + "Exiting initCSFStore() method");
    }

    /**
     * This method calls on application started from server - runs the post start configuration and generates the report
     * @param evt
     */
    @Override
    public void postStart(ApplicationLifecycleEvent evt) {
        OIMPostConfigLogger.LOGGER.log(Level.INFO, this.getClass().getName() + "BootStrap Listner postStart Method called.");
        OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                       this.getClass().getName() + "oimConfigManager was found null so creating the instance");
        // The field is null here only if preStart did not run on this listener instance. In that
        // case the new manager has had no CSF store or configuration set by this class.
        if (null == oimConfigManager)
            oimConfigManager = new OIMConfigManager();
        try {
            OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                           this.getClass().getName() + "going to redo things");
            OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                           this.getClass().getName() + "going to other class");
            // Any exception thrown here is reported, and whether the JVM stops then depends on
            // shouldExit.
            oimConfigManager.configureOIM_InPostStart();
            // Uses the same report name as preStart, but through generateReportAfterPostStart.
            ReportUtility.generateReportAfterPostStart("BootStrapReportPreStart",oimConfigManager);
            // The connection is closed on both the success and failure paths, each time after the
            // report is written.
            closedbConnection();
        } catch (Exception exception) {
            ReportUtility.generateReportAfterPostStart("BootStrapReportPreStart",oimConfigManager);
            exception.printStackTrace();
            OIMPostConfigLogger.LOGGER.log(Level.INFO, "BootStrapListener post application start configuration Failed.");
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, exception.getMessage());
            closedbConnection();
            // Only a failure that also set shouldExit stops the JVM. The upgrade and non-upgrade
            // branches differ only in their log message, and otherwise the server keeps running.
            if (OIMConfigManager.isUpgScenario && oimConfigManager.shouldExit) {
                OIMPostConfigLogger.LOGGER.log(Level.INFO,"BootStrap upgrade could not complete successfully, please check BootStrapReport for details");
                System.exit(0);
            } else if (oimConfigManager.shouldExit) {
                OIMPostConfigLogger.LOGGER.log(Level.INFO,"BootStrap could not complete successfully, please check BootStrapReport for details");
                System.exit(0);
            }
            // The early return skips the exiting log below, which is reached only on success.
            return;
        }
        OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(), "postStart", new Object[] { evt });
    }


    /**
     * This Method calls on application requested to be stopped from server
     * @param evt
     */
    @Override
    public void postStop(ApplicationLifecycleEvent evt) {
        // We need to change ready status to false to indicate App is not ready
        ReadyLifecycleManager.getInstance().notReady();
        OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                       this.getClass().getName() + "oim ear ready status changed to FALSE", new Object[] { evt });
    }



    /**
     * This Method closes the OIM database connection if it is still open
     */
    private void closedbConnection() {
        OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                       this.getClass().getName() + "inside close db connection() method");
        Connection OIM_DB_CONNECTION = null;
        // If either the manager or its configuration is null, nothing is fetched or closed.
        if (oimConfigManager != null && oimConfigManager.oimConfiguration != null) {
            OIM_DB_CONNECTION = oimConfigManager.oimConfiguration.getConnection();

            try {
                // A null or already closed connection is left alone, so calling this more than
                // once does no harm.
                if (OIM_DB_CONNECTION != null && !OIM_DB_CONNECTION.isClosed()) {
                    OIM_DB_CONNECTION.close();
                    OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                                   this.getClass().getName() + "closed db connection() ");
                }
            } catch (SQLException e) {
                // A close failure is logged and not rethrown, so postStart still reaches its exit
                // decision or its normal end.
                OIMPostConfigLogger.LOGGER.log(Level.INFO,
                                               "db connection could not be closed successfully;");
                e.printStackTrace();
            }
        }
    }
}
