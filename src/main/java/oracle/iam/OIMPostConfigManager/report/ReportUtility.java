package oracle.iam.OIMPostConfigManager.report;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.logging.Level;

import oracle.iam.OIMPostConfigManager.config.OIMConfigManager;
import oracle.iam.OIMPostConfigManager.config.OIMConfiguration;
import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;

/**
 * The bootstrap's report, reportName.txt in the domain folder: each step with its outcome, and
 * the outcome of the bootstrap and of the post-start configuration.
 */
public class ReportUtility {

    /**
     * Writes the report anew. The bootstrap is complete only when every step is and nothing asked
     * to exit; a manager that was never built means it failed.
     */
    public static void generateBootStrapReport(String reportName, OIMConfigManager manager) {
        try (PrintWriter out = new PrintWriter(new FileWriter(reportFile(reportName)))) {
            out.println("BootStrap report " + new Date());
            boolean complete = manager != null && !manager.shouldExit;
            if (manager != null) {
                out.println("Upgrade: " + OIMConfigManager.isUpgScenario);
                for (String step : OIMConfigManager.STEPS) {
                    String status = manager.getStepStatus().get(step);
                    out.println("Step " + step + ": " + (status == null ? "NOT RUN" : status));
                    complete = complete && OIMConfigManager.COMPLETE.equals(status);
                }
                for (String error : manager.getErrors()) {
                    out.println("Error: " + error);
                }
            }
            out.println("BootStrap: " + (complete ? OIMConfigManager.COMPLETE : OIMConfigManager.FAILED));
        } catch (IOException e) {
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "The BootStrap report could not be written", e);
        }
    }

    /**
     * Adds the outcome of the post-start configuration to the report.
     */
    public static void generateReportAfterPostStart(String reportName, OIMConfigManager manager) {
        try (PrintWriter out = new PrintWriter(new FileWriter(reportFile(reportName), true))) {
            String status = manager.getPostStartStatus();
            out.println("PostStart " + new Date() + ": " + (status == null ? OIMConfigManager.FAILED : status));
        } catch (IOException e) {
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, "The BootStrap report could not be written", e);
        }
    }

    private static File reportFile(String reportName) {
        return new File(OIMConfiguration.getDomainHome(), reportName + ".txt");
    }
}
