/*
 * Runs the OIM mid-tier upgrade against a fresh test database and a throwaway domain under target.
 * domain() records source release 11.1.2.3.0 and writes UpgradeMetadata.xml with the given common
 * and release-specific plugins, plus a config.xml whose LocalSvcTblDataSource targets can be
 * varied. It returns the properties that OIMConfigUpgradePlugin's PlanStep is built from. Every
 * plugin uses the Feature class, which records its examine and upgrade calls in the static CALLS
 * list, cleared before each test, and fails when its fail param asks for it. Outcomes are read
 * from CALLS, from upgrade_feature_state through states(), and from the report and log files under
 * temp.dir.
 */
package oracle.iam.oimupgrade.mrua;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.onehop.MiddleTierUpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory;
import oracle.iam.platform.Platform;
import oracle.iam.platform.TestDatabase;
import oracle.ias.update.plan.PlanStep;
import oracle.ias.update.plugin.UpgradePlugin.PluginStatus;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class OIMConfigUpgradePluginTest {

    /** What the test's feature plugins were called for, as examine:ID and upgrade:ID. */
    static final List<String> CALLS = new ArrayList<String>();

    /** A feature plugin of the test's own: its examine or doUpgrade fails when its param fail says so. */
    public static class Feature {
        /**
         * The call is recorded before the result, so a failing examine still shows in CALLS.
         * Failure is signalled by returning false, not by throwing.
         */
        public Boolean examine(Connection connection, Map<String, String> params, Logger logger) {
            CALLS.add("examine:" + params.get("id"));
            return !"examine".equals(params.get("fail"));
        }

        /**
         * After recording the call, it throws only when fail is "upgrade".
         */
        public void doUpgrade(Connection connection, Map<String, String> params, Logger logger) {
            CALLS.add("upgrade:" + params.get("id"));
            if ("upgrade".equals(params.get("fail"))) {
                throw new IllegalStateException("upgrade of " + params.get("id") + " failed");
            }
        }
    }

    /**
     * These attributes let a plugin run here: WebLogic server, offline mode, enabled.
     */
    private static final String OK = "server='wls' mode='offline' enabled='true'";

    /**
     * This is set by domain(). write() and targets() resolve their paths under it, so they only
     * work after domain() has run.
     */
    private File home;

    @BeforeEach
    void clearCalls() {
        CALLS.clear();
    }

    /**
     * The feature ID is used both as featureID and as the id param that Feature records. Extra
     * attributes and params are spliced in as raw XML.
     */
    private static String plugin(String id, String attributes, String params) {
        return "<plugin featureID='" + id + "' upgradeClass='" + Feature.class.getName() + "' " + attributes + "><params>"
                + "<param paramName='id' paramValue='" + id + "'/>" + params + "</params></plugin>";
    }

    private void write(String path, String text) throws Exception {
        File file = new File(home, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private void targets(String targets) throws Exception {
        // The whole comma-separated string goes verbatim into a single target element.
        write("domain/config/config.xml", "<domain><jdbc-system-resource><name>LocalSvcTblDataSource</name><target>"
                + targets + "</target></jdbc-system-resource></domain>");
    }

    /**
     * A fresh database at release 11.1.2.3.0, and a domain to upgrade to 12.2.1.3.0 with these
     * common and release-specific plugins; its data sources point at the database.
     */
    private Properties domain(String common, String plugins) throws Exception {
        TestDatabase.fresh();
        // The source release in schema_version_registry is what the metadata's plugins
        // from='11.1.2.3.0' applies to.
        TestDatabase.sql("insert into schema_version_registry (owner, comp_id, version) values ('DEV_OIM', 'OIM', '11.1.2.3.0')");
        // Both data sources are given the platform's own database URL, so the upgrade works on the
        // same test database that TestDatabase filled.
        String url = Platform.getConfiguration().getElement("directDBConfigParams").getAttribute("url");
        home = new File("target/upgrade-test/" + UUID.randomUUID()).getAbsoluteFile();
        // This target set passes the data source check, and the targets test overrides it.
        targets("AdminServer,oim_cluster");
        write("oim/server/upgrade/UpgradeMetadata.xml", "<upgradeMetadata><currentReleaseMetadata>"
                + "<release>11.1.2.3.0</release><release>12.2.1.3.0</release></currentReleaseMetadata>"
                + "<middleTierUpgradeMetadata><domainPatching domainChangeMetadata='changes.xml'/><featureUpgradePlugins>"
                + "<commonPlugins>" + common + "</commonPlugins><releaseSpecificPlugins><plugins from='11.1.2.3.0'>" + plugins
                + "</plugins></releaseSpecificPlugins></featureUpgradePlugins></middleTierUpgradeMetadata></upgradeMetadata>");
        // temp.dir receives ua.log and the logs/MT report folder that later assertions read.
        Properties properties = new Properties();
        properties.setProperty("domain.root", home + "/domain");
        properties.setProperty("oracle.home", home + "/oim");
        properties.setProperty("middleware.home", home + "/mw");
        properties.setProperty("weblogic.home", home + "/mw/wlserver");
        properties.setProperty("temp.dir", home + "/tmp");
        properties.setProperty("source.11gOIMHome", home + "/oim11g");
        properties.setProperty("datasources", "oim,mds");
        for (String schema : Arrays.asList("oim", "mds")) {
            properties.setProperty("datasource." + schema + ".url", url);
            properties.setProperty("datasource." + schema + ".username", "DEV_" + schema.toUpperCase());
            // Both schemas get the shared URL, a DEV_ user name and an empty password.
            properties.setProperty("datasource." + schema + ".password", "");
        }
        return properties;
    }

    private static OIMConfigUpgradePlugin plugin(Properties properties) {
        return new OIMConfigUpgradePlugin(new PlanStep(properties));
    }

    /** Each feature's upgraded flag, as ID=flag in feature order. */
    private static String states() throws Exception {
        // The rows are ordered by feature_id, so the result lists features alphabetically, not in
        // metadata order.
        List<String> states = new ArrayList<String>();
        try (Connection connection = Platform.getOperationalDS().getConnection();
             Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("select feature_id, is_feature_upgraded from upgrade_feature_state order by feature_id")) {
            while (rows.next()) {
                states.add(rows.getString(1) + "=" + rows.getString(2));
            }
        }
        return String.join(",", states);
    }

    @Test
    void startExaminesAndUpgradesTheDomainAndReports() throws Exception {
        Properties properties = domain("", plugin("A", OK, ""));
        File file = new File(home, "upgrade.properties");
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
        // UpgradeStart is looked up reflectively because it lives in the default package, which a
        // named package cannot import. Its main receives the stored properties file.
        Class.forName("UpgradeStart").getMethod("main", String[].class).invoke(null, (Object) new String[] {file.getPath()});
        assertEquals(Arrays.asList("examine:A", "upgrade:A"), CALLS);
        assertEquals("A=Y", states());
        File[] reportDirs = new File(home, "tmp/logs/MT").listFiles();
        // One run creates exactly one report folder under tmp/logs/MT.
        assertEquals(1, reportDirs.length);
        String report = Files.readString(new File(reportDirs[0], "UpgradeSummaryReport.txt").toPath());
        assertTrue(report.contains("Upgrade from 11.1.2.3.0") && report.contains("A : UPGRADED : Y"), report);
    }

    @Test
    void onlyEnabledPluginsOfTheServerModeAndSourceRunWhileNotUpgradedOrForced() throws Exception {
        // A and V run, B runs for server both, and H and F run because they are forced, F despite
        // being recorded as upgraded. Not run are the common plugin C, W for WebSphere, O online,
        // D disabled, X and S with their exclude lists, and G, which is already upgraded without
        // force.
        Properties properties = domain(plugin("C", OK, ""),
                plugin("A", OK, "")
                + plugin("W", "server='was' mode='offline' enabled='true'", "")
                + plugin("B", "server='both' mode='offline' enabled='true'", "")
                + plugin("O", "server='wls' mode='online' enabled='true'", "")
                + plugin("D", "server='wls' mode='offline' enabled='false'", "")
                + plugin("X", OK, "<param paramName='excludeList' paramValue='10.1.4.3.0,11.1.2.3.1'/>")
                + plugin("S", OK, "<param paramName='excludeList' paramValue='skipPreUpgradeReport'/>")
                + plugin("V", OK, "<param paramName='excludeList' paramValue='11.1.2.2.0'/>")
                + plugin("F", OK + " force='true'", "")
                + plugin("G", OK, "")
                + plugin("H", OK + " force='true'", ""));
        // F and G are recorded as already upgraded from this source release, and only F has force
        // set.
        TestDatabase.sql("insert into upgrade_feature_state (feature_id, feature_upgrade_state, is_feature_upgraded, oim_source_version)"
                + " values ('F', 'UPGRADED', 'Y', '11.1.2.3.0'), ('G', 'UPGRADED', 'Y', '11.1.2.3.0')");
        OIMConfigUpgradePlugin plugin = plugin(properties);
        assertEquals(PluginStatus.SUCCESS, plugin.examine());
        assertEquals(PluginStatus.SUCCESS, plugin.upgrade());
        // Every examine comes before any upgrade, and both passes follow metadata order.
        assertEquals(Arrays.asList("examine:A", "examine:B", "examine:V", "examine:F", "examine:H",
                "upgrade:A", "upgrade:B", "upgrade:V", "upgrade:F", "upgrade:H"), CALLS);
        assertEquals("A=Y,B=Y,F=Y,G=Y,H=Y,V=Y", states());
    }

    @Test
    void aFailingExamineStopsTheRun() throws Exception {
        Properties properties = domain("", plugin("A", OK, "<param paramName='fail' paramValue='examine'/>") + plugin("B", OK, ""));
        assertEquals(PluginStatus.FAILURE, plugin(properties).examine());
        assertEquals(Arrays.asList("examine:A"), CALLS);
        // Examining stops at A, B is never examined, and both features are recorded as N.
        assertEquals("A=N,B=N", states());
    }

    @Test
    void aFailingUpgradeLeavesItsFeatureAndTheRestNotUpgraded() throws Exception {
        Properties properties = domain("", plugin("A", OK, "")
                + plugin("B", OK, "<param paramName='fail' paramValue='upgrade'/>") + plugin("C", OK, ""));
        OIMConfigUpgradePlugin plugin = plugin(properties);
        assertEquals(PluginStatus.SUCCESS, plugin.examine());
        assertEquals(PluginStatus.FAILURE, plugin.upgrade());
        assertEquals(Arrays.asList("examine:A", "examine:B", "examine:C", "upgrade:A", "upgrade:B"), CALLS);
        // B's failure ends the upgrade pass, so C is never called, while A keeps its Y.
        assertEquals("A=Y,B=N,C=N", states());
    }

    @Test
    void aMetadataWithoutTheMiddleTierPartIsReportedInTheLog() throws Exception {
        Properties properties = domain("", plugin("A", OK, ""));
        // This metadata lacks middleTierUpgradeMetadata. examine fails, and ua.log under temp.dir
        // carries the read error.
        write("oim/server/upgrade/UpgradeMetadata.xml", "<upgradeMetadata><currentReleaseMetadata>"
                + "<release>11.1.2.3.0</release><release>12.2.1.3.0</release></currentReleaseMetadata></upgradeMetadata>");
        assertEquals(PluginStatus.FAILURE, plugin(properties).examine());
        assertTrue(Files.readString(new File(home, "tmp/ua.log").toPath()).contains("Error while reading MidTier Content from Upgrade Metadata"));
    }

    @Test
    void aManagerWithoutRunningModeReports() throws Exception {
        domain("", plugin("A", OK, ""));
        Map<String, String> params = new HashMap<String, String>();
        params.put("metadataLocation", home + "/oim/server/upgrade/UpgradeMetadata.xml");
        params.put("sourceVersion", "11.1.2.3.0");
        params.put("targetVersion", "12.2.1.3.0");
        params.put("serverType", "wls");
        params.put("reportDir", home + "/report");
        try (Connection connection = Platform.getOperationalDS().getConnection()) {
            // The manager is driven directly with only these params and environment paths.
            // examine, upgrade and report still succeed and call A once each way.
            MiddleTierUpgradeManager manager = new MiddleTierUpgradeManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);
            manager.init(connection, params, Logger.getLogger(getClass().getName()), null);
            manager.setEnvDetails(home + "/mw", home + "/mw/wlserver", home + "/domain");
            assertTrue(manager.examine() && manager.upgrade());
            assertTrue(manager.report());
        }
        assertEquals(Arrays.asList("examine:A", "upgrade:A"), CALLS);
    }

    @Test
    void localSvcTblDataSourceMustTargetTheAdminServerAndAnOimServer() throws Exception {
        Properties properties = domain("", plugin("A", OK, ""));
        // Each of these sets fails. "oim_cluster, AdminServer" fails while
        // "oim_server1,AdminServer" passes, so the order does not matter but the space after the
        // comma does.
        for (String targets : Arrays.asList("AdminServer", "oim_cluster, AdminServer", "AdminServer,soa_cluster", "oim_server1,oim_server2", "")) {
            targets(targets);
            assertEquals(PluginStatus.FAILURE, plugin(properties).examine(), targets);
        }
        targets("oim_server1,AdminServer");
        assertEquals(PluginStatus.SUCCESS, plugin(properties).examine());
    }

    @Test
    void anUpgradedDatabaseIsAlreadyUpgraded() throws Exception {
        Properties properties = domain("", plugin("A", OK, ""));
        OIMConfigUpgradePlugin plugin = plugin(properties);
        assertEquals(PluginStatus.SUCCESS, plugin.examine());
        assertEquals(PluginStatus.SUCCESS, plugin.upgrade());
        // A second plugin on the same database finds every feature upgraded.
        assertEquals(PluginStatus.ALREADY_UPGRADED, plugin(properties).examine());
        // Features marked N again while the schema is already at the target release still count as
        // upgraded. upgrade then calls no feature plugin at all.
        TestDatabase.sql("update upgrade_feature_state set is_feature_upgraded = 'N'",
                "update schema_version_registry set version = '12.2.1.3.0'");
        CALLS.clear();
        plugin = plugin(properties);
        assertEquals(PluginStatus.ALREADY_UPGRADED, plugin.examine());
        assertEquals(PluginStatus.SUCCESS, plugin.upgrade());
        assertEquals(Arrays.asList(), CALLS);
    }
}
