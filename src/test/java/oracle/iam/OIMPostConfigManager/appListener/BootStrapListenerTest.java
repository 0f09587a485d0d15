/*
 * Drives the deployment bootstrap against a throwaway domain folder and checks what it leaves
 * behind. domain() copies the sample domain and settings files under target and points the
 * domain.home, oim.config and oracle.db.dir system properties at them. The first test runs the
 * listener's lifecycle callbacks in process. The second starts a separate JVM, because that
 * bootstrap exits. The last two call OIMConfigManager directly. Assertions read the rewritten XML,
 * cwallet.properties and BootStrapReportPreStart.txt to see which steps completed or failed. The
 * system properties are JVM-wide and never reset, so each domain() call replaces the paths the
 * previous test set.
 */
package oracle.iam.OIMPostConfigManager.appListener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import oracle.iam.OIMPostConfigManager.config.OIMConfigManager;
import oracle.iam.OIMPostConfigManager.config.OIMConfiguration;
import oracle.iam.OIMPostConfigManager.config.util.CSFStore;
import oracle.iam.platform.TestDatabase;

import org.junit.jupiter.api.Test;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ready.ReadyLifecycleManager;

class BootStrapListenerTest {

    /** A fresh domain folder from the shipped samples, made the deployment's domain and settings. */
    private static File domain() throws Exception {
        // A random UUID subfolder gives every call its own files, so a second call never sees an
        // earlier run's report, wallet or rewritten XML.
        File folder = Files.createDirectories(Path.of("target", "bootstrap-test", UUID.randomUUID().toString())).toFile().getAbsoluteFile();
        for (String sample : new String[] { "domain/config.xml", "domain/system-jazn-data.xml", "oim-config.xml" }) {
            // Samples are read from the test classpath root, and only the file name is kept, so
            // domain/config.xml lands as config.xml directly in the folder.
            try (InputStream in = BootStrapListenerTest.class.getResourceAsStream("/" + sample)) {
                Files.copy(in, new File(folder, new File(sample).getName()).toPath());
            }
        }
        // an MDS data source listed before the operational one
        Path config = new File(folder, "config.xml").toPath();
        // Replacing the opening tag with a closed mds-oim resource plus a new opening tag puts the
        // MDS entry in front of each existing jdbc-system-resource. String.replace changes every
        // occurrence, so a sample with several resources gets several MDS entries.
        Files.writeString(config, Files.readString(config).replace("<jdbc-system-resource>", "<jdbc-system-resource><name>mds-oim</name>"
                + "<url>jdbc:oracle:thin:@localhost:1521/mdsdb</url><user>DEV_MDS</user></jdbc-system-resource><jdbc-system-resource>"));
        // These paths stay set after the test, and the next domain() call overwrites them.
        System.setProperty("domain.home", folder.getPath());
        System.setProperty("oim.config", new File(folder, "oim-config.xml").getPath());
        System.setProperty("oracle.db.dir", new File(folder, "db").getPath());
        return folder;
    }

    private static String read(File domain, String name) throws Exception {
        return Files.readString(new File(domain, name).toPath());
    }

    /**
     * The CSF store singleton gets its post-config task list initialised before it is handed over
     * with the configuration singleton. Callers still have to call init() and then doExecute().
     */
    private static OIMConfigManager manager() throws Exception {
        CSFStore store = CSFStore.getCSFStoreInstance();
        store.initPostConfigTasks();
        OIMConfigManager manager = new OIMConfigManager();
        manager.setCSFStore(store);
        manager.setOIMConfiguration(OIMConfiguration.getOIMConfigurationInstance());
        return manager;
    }

    @Test
    void bootstrapsAFreshDomainOnceAndThenSkipsIt() throws Exception {
        File domain = domain();
        Path config = new File(domain, "config.xml").toPath();
        // Switching the port to 14100 lets the front-end URL check tell that the value was read
        // from this config.xml, because the sample's 14000 would not match.
        Files.writeString(config, Files.readString(config).replace("14000", "14100"));
        // Two full start and stop cycles run on fresh listeners against the same domain. The
        // checks below must hold after both: one grant, and both PostStart entries in the report.
        for (int run = 0; run < 2; run++) {
            // as the deployment start drives it
            BootStrapListener listener = new BootStrapListener();
            ApplicationLifecycleEvent event = new ApplicationLifecycleEvent();
            listener.preStart(event);
            listener.postStart(event);
            // postStart is expected to mark the application ready, and postStop is expected to
            // clear that again.
            assertTrue(ReadyLifecycleManager.getInstance().isReady());
            listener.postStop(event);
            assertFalse(ReadyLifecycleManager.getInstance().isReady());
        }
        assertTrue(read(domain, "oim-config.xml").contains("<oimFrontEndURL>http://localhost:14100</oimFrontEndURL>"));
        assertTrue(read(domain, "config.xml").contains("<target>AdminServer</target>"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the exact number
        // of <grant> occurrences. One grant means the second cycle did not add it again.
        assertEquals(1, read(domain, "system-jazn-data.xml").split("<grant>", -1).length - 1);
        assertTrue(read(domain, "cwallet.properties").contains("postConfigTasks.SystemJaznDataGrant=COMPLETE"));
        String report = read(domain, "BootStrapReportPreStart.txt");
        assertTrue(report.contains("Step OIMConfigXML: COMPLETE") && report.contains("BootStrap: COMPLETE"));
        // The same report file is expected to mention PostStart twice, once per cycle.
        assertEquals(2, report.split("PostStart", -1).length - 1);
    }

    @Test
    void aMissingFileEndsInTheFailedReportAndTheExit() throws Exception {
        File domain = domain();
        // Without the grant file the bootstrap has to fail in preStart.
        Files.delete(new File(domain, "system-jazn-data.xml").toPath());
        // The bootstrap exits the JVM here, so the deployment start runs in a JVM of its own.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Doracle.db.dir=" + new File(domain, "db"),
                "DeploymentStart", domain.getPath()).redirectErrorStream(true).redirectOutput(new File(domain, "start.log")).start();
        // The child JVM does not inherit this JVM's system properties, so oracle.db.dir is passed
        // as a -D flag. Exit code 0 is expected even though the bootstrap failed. Output and
        // errors both go to start.log.
        assertEquals(0, start.waitFor());
        String report = read(domain, "BootStrapReportPreStart.txt");
        assertTrue(report.contains("system-jazn-data.xml is missing") && report.contains("BootStrap: FAILED"));
        // There is no PostStart entry and no ready message, so the start stopped after preStart.
        assertFalse(report.contains("PostStart") || read(domain, "start.log").contains("started, ready"));
        // The wallet file is never created, so no post-config task status was stored.
        assertFalse(new File(domain, "cwallet.properties").exists());
    }

    @Test
    void anUpgradedSchemaTakesTheUpgradeBranch() throws Exception {
        File domain = domain();
        // Registering the OIM schema with upgraded = 'Y' before init is what the test expects to
        // send the manager down the upgrade branch. isUpgScenario is a static field, so its value
        // outlives this test within the same JVM.
        TestDatabase.sql("INSERT INTO schema_version_registry (owner, comp_id, version, upgraded) VALUES ('DEV_OIM', 'OIM', '2.0', 'Y')");
        OIMConfigManager manager = manager();
        manager.init();
        manager.doExecute();
        assertTrue(OIMConfigManager.isUpgScenario);
        assertFalse(manager.shouldExit);
        String settings = read(domain, "oim-config.xml");
        // The upgrade branch is expected to add the activity REST URL, NAP version 4 and the
        // SSOIntegration entry.
        assertTrue(settings.contains("<activityRestURL>http://localhost:14000/odr</activityRestURL>"));
        assertTrue(settings.contains("<napVersion>4</napVersion>") && settings.contains("name=\"SSOIntegration\""));
        // the upgrade branch leaves the fresh install's rewrites out
        assertTrue(settings.contains("multicastAddress=\"231.0.0.1\""));
    }

    @Test
    void aFailingStepStopsTheRunAndStaysToDo() throws Exception {
        File domain = domain();
        // An empty jazn-data root makes the grant step fail, while the steps that do not touch
        // this file can still complete.
        Files.writeString(new File(domain, "system-jazn-data.xml").toPath(), "<jazn-data/>");
        OIMConfigManager manager = manager();
        manager.init();
        manager.doExecute();
        assertTrue(manager.shouldExit);
        // The IPF library targeting step completes before the grant step fails, and shouldExit is
        // set.
        assertEquals(OIMConfigManager.COMPLETE, manager.getStepStatus().get(OIMConfigManager.IPF_LIBRARY_TARGET));
        assertEquals(OIMConfigManager.FAILED, manager.getStepStatus().get(OIMConfigManager.JAZN_GRANT));
        // A fresh manager still reports that bootstrap is required, because the failed step was
        // never marked complete.
        assertTrue(manager().isBootStrapRequired());
    }
}
