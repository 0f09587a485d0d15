package oracle.iam.OIMPostConfigManager.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The bootstrap's inputs, read from the deployment's domain folder: its domain config
 * (config.xml), oim-config.xml and system-jazn-data.xml, the OIM and SOA servers' addresses, the
 * operational database's data source and the application server user; and the connection to that
 * database.
 */
public class OIMConfiguration {

    /** The system property naming the deployment's domain folder; by default the working directory. */
    public static final String DOMAIN_HOME = "domain.home";

    File domainConfig;
    File oimConfig;
    File jaznData;
    String oimFrontEndURL;
    String dbUrl;
    String dbUser;
    String appServerUser;
    String soaHttpURL;
    String soaT3URL;
    String javaHome;
    boolean isCluster;
    String deployMode;
    private Connection connection;

    public static File getDomainHome() {
        return new File(System.getProperty(DOMAIN_HOME, ".")).getAbsoluteFile();
    }

    public static OIMConfiguration getOIMConfigurationInstance() throws Exception {
        OIMConfiguration configuration = new OIMConfiguration();
        File domain = getDomainHome();
        configuration.domainConfig = new File(domain, "config.xml");
        configuration.oimConfig = new File(domain, "oim-config.xml");
        configuration.jaznData = new File(domain, "system-jazn-data.xml");

        DOMParser parser = new DOMParser();
        try (InputStream in = new FileInputStream(configuration.domainConfig)) {
            parser.parse(in);
        }
        XMLDocument doc = parser.getDocument();
        NodeList servers = doc.getElementsByTagName("server");
        for (int index = 0; index < servers.getLength(); index++) {
            Element server = (Element) servers.item(index);
            String name = text(server, "name");
            String address = text(server, "listen-address") + ":" + text(server, "listen-port");
            // The first OIM server gives the front-end URL and whether OIM runs in a cluster, the
            // first SOA server the SOA URLs.
            if (name.startsWith("oim_server") && configuration.oimFrontEndURL == null) {
                configuration.oimFrontEndURL = "http://" + address;
                configuration.isCluster = text(server, "cluster") != null;
            } else if (name.startsWith("soa_server") && configuration.soaHttpURL == null) {
                configuration.soaHttpURL = "http://" + address;
                configuration.soaT3URL = "t3://" + address;
            }
        }
        configuration.deployMode = configuration.isCluster ? "cluster" : null;
        // The operational database is the data source named oimOperationsDB.
        NodeList dataSources = doc.getElementsByTagName("jdbc-system-resource");
        Element dataSource = null;
        for (int index = 0; index < dataSources.getLength(); index++) {
            if ("oimOperationsDB".equals(text((Element) dataSources.item(index), "name"))) {
                dataSource = (Element) dataSources.item(index);
            }
        }
        configuration.dbUrl = text(dataSource, "url");
        configuration.dbUser = text(dataSource, "user");
        configuration.appServerUser = text(doc.getDocumentElement(), "node-manager-username");
        configuration.javaHome = System.getProperty("java.home");
        configuration.connection = DriverManager.getConnection(configuration.dbUrl, configuration.dbUser, "");
        return configuration;
    }

    public Connection getConnection() {
        return connection;
    }

    private static String text(Element parent, String tagName) {
        NodeList list = parent.getElementsByTagName(tagName);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }
}
