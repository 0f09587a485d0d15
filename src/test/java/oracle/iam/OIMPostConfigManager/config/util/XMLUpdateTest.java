/*
 * Exercises XMLUpdate's edits to OIM settings, domain, LDAP rule and jazn files, each on a small
 * inline document written to this test's own folder. Most cases give the constructor the input
 * path and the update method an output path, which is sometimes the same file for an in-place
 * edit. The result is then read back as text and searched for substrings, so the writer's
 * attribute order and indentation don't matter. Several cases check that no output file appears
 * when there is nothing to change or a required element is missing. One case writes oim-config.xml
 * in the working directory and puts any earlier file back afterward.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.parser.v2.XMLParseException;

import org.junit.jupiter.api.Test;

class XMLUpdateTest {

    private static final String OIM_CONFIG = "<oimConfig><directDBConfigParams url=\"u\" username=\"n\"/>"
            + "<appServerName>x</appServerName><deploymentMode>standalone</deploymentMode><oimFrontEndURL/>"
            + "<cacheConfig clustered=\"false\"><xLCacheProviderProps multicastAddress=\"1.1.1.1\"/></cacheConfig>"
            + "<schedulerConfig multicastAddress=\"1.1.1.1\"/><username/><initialContextFactory/><soapurl/><rmiurl/></oimConfig>";

    /**
     * An instance field is enough, because JUnit creates a new instance per test method and so
     * gives each test a fresh UUID folder.
     */
    private final File folder = new File("target/xmlupdate-test/" + UUID.randomUUID()).getAbsoluteFile();

    /**
     * The folder is created lazily, and the written path comes back as a string that can be passed
     * straight to XMLUpdate.
     */
    private String file(String name, String xml) throws Exception {
        folder.mkdirs();
        return Files.writeString(new File(folder, name).toPath(), xml).toString();
    }

    private static String read(String path) throws Exception {
        return Files.readString(Path.of(path));
    }

    @Test
    void ipfTargetMovesToAdminServerOnlyFromAnotherServer() throws Exception {
        String domain = file("config.xml", "<domain><library><name>other</name><target>s1</target></library>"
                + "<library><name>ORACLE.IDM.IPF</name><target>oim_server1</target></library></domain>");
        // Input and output are the same file, so the edit is in place. Only the library named
        // ORACLE.IDM.IPF moves to AdminServer, and the other library keeps target s1.
        new XMLUpdate(domain).updateTargetServerNameForIPFInDomainConfig(domain);
        assertTrue(read(domain).contains("<target>s1</target>") && read(domain).contains("<target>AdminServer</target>"));

        String admin = file("admin.xml", "<domain><library><name>oracle.idm.ipf</name><target>AdminServer</target></library></domain>");
        String out = new File(folder, "untouched.xml").getPath();
        // A library that already targets AdminServer, here with a lower-case name, gives nothing
        // to change, and the output file is never created.
        new XMLUpdate(admin).updateTargetServerNameForIPFInDomainConfig(out);
        assertFalse(new File(out).exists());
    }

    @Test
    void oimConfigXmlForWeblogicAndItsClusterBranch() throws Exception {
        String in = file("oim-config.xml", OIM_CONFIG);
        String out = new File(folder, "single.xml").getPath();
        // With the boolean false, the trailing "cluster" argument is expected to have no effect:
        // deploymentMode stays standalone and clustered stays false.
        new XMLUpdate(in, false).updateOIMConfigXML("http://oim:14000", "jdbc:oracle:thin:@db:1521/svc", "OIM", out, "admin",
                "http://soa:8001", "t3://soa:8001", null, System.getProperty("java.home"), false, "cluster");
        String xml = read(out);
        for (String expected : new String[] { "<appServerName>weblogic</appServerName>", "url=\"jdbc:oracle:thin:@db:1521/svc\"",
                "<oimFrontEndURL>http://oim:14000</oimFrontEndURL>", "<username>admin</username>",
                "<soapurl>http://soa:8001</soapurl>", "<rmiurl>t3://soa:8001</rmiurl>",
                "<deploymentMode>standalone</deploymentMode>", "clustered=\"false\"" }) {
            assertTrue(xml.contains(expected), expected);
        }
        Matcher multicast = Pattern.compile("multicastAddress=\"(\\d+)\\.").matcher(xml);
        for (int found = 0; found < 2; found++) {
            assertTrue(multicast.find());
            int octet = Integer.parseInt(multicast.group(1));
            assertTrue(octet >= 224 && octet <= 239);
        }

        // This reruns from the unchanged input with the boolean true and most arguments null. Now
        // the cluster mode and clustered="true" are expected.
        new XMLUpdate(in, false).updateOIMConfigXML(null, "j", "U", out, null, null, null, null, null, true, "cluster");
        assertTrue(read(out).contains("<deploymentMode>cluster</deploymentMode>") && read(out).contains("clustered=\"true\""));
    }

    @Test
    void aMissingElementFailsWithoutWriting() throws Exception {
        // Without the rmiurl element the update throws NullPointerException, and the output file
        // is not created.
        String in = file("oim-config.xml", OIM_CONFIG.replace("<rmiurl/>", ""));
        String out = new File(folder, "out.xml").getPath();
        assertThrows(NullPointerException.class, () -> new XMLUpdate(in, false).updateOIMConfigXML("f", "j", "U", out,
                "a", "h", "t", null, null, false, null));
        assertFalse(new File(out).exists());
        // An unclosed root element makes the constructor itself fail with the Oracle parser's
        // XMLParseException.
        assertThrows(XMLParseException.class, () -> new XMLUpdate(file("bad.xml", "<oimConfig>")));
    }

    @Test
    void oimConfigXmlForWebsphereTakesTheFirstSoaUrl() throws Exception {
        String in = file("oim-config.xml", OIM_CONFIG);
        // The WebSphere variant edits in place. From the comma-separated SOA list only the first
        // URL goes into soapurl, and the IBM naming context factory is written.
        new XMLUpdate(in).updateOIMConfigXMLForWAS("http://oim:9080", "j", "U", in, "wasadmin", "http://soa1:8001,http://soa2:8001",
                "iiop://soa1:2809", null, System.getProperty("java.home"));
        String xml = read(in);
        assertTrue(xml.contains("<appServerName>websphere</appServerName>") && xml.contains("<soapurl>http://soa1:8001</soapurl>"));
        assertTrue(xml.contains("com.ibm.websphere.naming.WsnInitialContextFactory") && xml.contains("<rmiurl>iiop://soa1:2809</rmiurl>"));

        // Here the SOA URL is null but the RMI URL is given, so rmiurl changes to soa2.
        new XMLUpdate(in).updateOIMConfigXMLForWAS(null, "j", "U", in, null, null, "iiop://soa2:2809", null, null);
        // Here the SOA URL is blank and the RMI URL is null. Both existing values survive: soapurl
        // keeps soa1 and rmiurl keeps soa2.
        new XMLUpdate(in).updateOIMConfigXMLForWAS(null, "j", "U", in, null, " ", null, null, null);
        assertTrue(read(in).contains("<soapurl>http://soa1:8001</soapurl>") && read(in).contains("<rmiurl>iiop://soa2:2809</rmiurl>"));
    }

    @Test
    void deployModeSetsTheModeAndTheClusteredFlag() throws Exception {
        String in = file("oim-config.xml", "<c><deploymentMode>a</deploymentMode><cacheConfig clustered=\"false\"/></c>");
        new XMLUpdate(in).updateOIMdeployMode("cluster", in);
        assertTrue(read(in).contains("<deploymentMode>cluster</deploymentMode>") && read(in).contains("clustered=\"true\""));
    }

    @Test
    void keyManagerFactoryIsIbmsOnlyOnAnIbmJvm() throws Exception {
        String in = file("oim-config.xml", "<c><KeyManagerFactory>SunX509</KeyManagerFactory></c>");
        // With the test JVM's home the value stays SunX509. A folder whose release file says
        // IMPLEMENTOR="IBM Corporation" switches it to IbmX509, so the vendor is taken from that
        // home's release file.
        new XMLUpdate(in).updateOIMKeyManagerFactory(in, System.getProperty("java.home"));
        assertTrue(read(in).contains("<KeyManagerFactory>SunX509</KeyManagerFactory>"));
        file("release", "IMPLEMENTOR=\"IBM Corporation\"\n");
        new XMLUpdate(in).updateOIMKeyManagerFactory(in, folder.getPath());
        assertTrue(read(in).contains("<KeyManagerFactory>IbmX509</KeyManagerFactory>"));
    }

    @Test
    void urlAndBIPublisherInfoWriteTheWorkingDirectorysOimConfig() throws Exception {
        // updateOIMurl and updateBIPublisherInfo take no output path and are expected to write
        // oim-config.xml in the working directory. Any existing file there is saved first and
        // restored in finally.
        Path written = Path.of("oim-config.xml");
        byte[] saved = Files.exists(written) ? Files.readAllBytes(written) : null;
        try {
            String in = file("in.xml", "<c><oimFrontEndURL/><bIPublisherURL/><directDBConfigParams url=\"u\" username=\"n\"/></c>");
            new XMLUpdate(in).updateOIMurl("http://oim:14000");
            assertTrue(Files.readString(written).contains("<oimFrontEndURL>http://oim:14000</oimFrontEndURL>"));
            // The host:port/service argument gets the jdbc:oracle:thin:@ prefix, and the user name
            // replaces the username attribute of directDBConfigParams.
            new XMLUpdate(in).updateBIPublisherInfo("http://bi:9704", "db:1521/svc", "BI");
            String xml = Files.readString(written);
            assertTrue(xml.contains("<bIPublisherURL>http://bi:9704</bIPublisherURL>") && xml.contains("username=\"BI\""));
            assertTrue(xml.contains("url=\"jdbc:oracle:thin:@db:1521/svc\""));
        } finally {
            if (saved == null) {
                Files.deleteIfExists(written);
            } else {
                Files.write(written, saved);
            }
        }
    }

    @Test
    void biPublisherUrl() throws Exception {
        String in = file("oim-config.xml", "<c><bIPublisherURL>old</bIPublisherURL></c>");
        new XMLUpdate(in).updateBIPurl("http://bi:9704", in);
        assertTrue(read(in).contains("<bIPublisherURL>http://bi:9704</bIPublisherURL>"));
    }

    @Test
    void soaCompositeIsFoundAndReplaced() throws Exception {
        String in = file("oim-config.xml", "<c><defaultRequestApprovalComposite>default/Old!1.0</defaultRequestApprovalComposite></c>");
        // The lookup ignores case, so DEFAULT/old!1.0 matches default/Old!1.0, while a different
        // name and version does not match.
        assertTrue(new XMLUpdate(in).checkIfOldSOACompositeFound("DEFAULT/old!1.0"));
        assertFalse(new XMLUpdate(in).checkIfOldSOACompositeFound("default/New!2.0"));
        new XMLUpdate(in).updateSOACompositeVersion("default/New!2.0", in);
        assertTrue(read(in).contains("<defaultRequestApprovalComposite>default/New!2.0</defaultRequestApprovalComposite>"));

        String none = file("none.xml", "<c/>");
        String out = new File(folder, "out.xml").getPath();
        // With no composite element the check is false and the update writes no output file.
        assertFalse(new XMLUpdate(none).checkIfOldSOACompositeFound("default/New!2.0"));
        new XMLUpdate(none).updateSOACompositeVersion("default/New!2.0", out);
        assertFalse(new File(out).exists());
    }

    @Test
    void ldapContainerRulesGetContainersAndDescriptions() throws Exception {
        String in = file("rules.xml", "<rules><user><rule><container>u</container></rule></user>"
                + "<role><rule><container>r</container></rule></role></rules>");
        // Containers replace each rule's container under user and role. Descriptions are trimmed,
        // and a blank one adds no element: " users " becomes users and "  " is skipped, which
        // leaves exactly one description.
        new XMLUpdate(in).updateLDAPContainerRulesXML("cn=Users", "cn=Roles", " users ", "  ", in);
        String xml = read(in);
        assertTrue(xml.contains("<container>cn=Users</container>") && xml.contains("<container>cn=Roles</container>"));
        assertEquals(1, xml.split("<description>", -1).length - 1);
        assertTrue(xml.contains("<description>users</description>"));
    }

    @Test
    void jaznDataGetsTheAuthenticatorGrant() throws Exception {
        String in = file("system-jazn-data.xml", "<jazn-data><jazn-policy/></jazn-data>");
        // The grant is added under jazn-policy. It gives the OIM authenticator jar read and write
        // on every key of the oim credential map.
        new XMLUpdate(in).updateSystemJaznDataXML(in);
        String xml = read(in);
        assertTrue(xml.contains("<url>file:${XL.HomeDir}/loginmodule/wls/OIMAuthenticator.jar</url>"));
        assertTrue(xml.contains("<name>context=SYSTEM,mapName=oim,keyName=*</name>") && xml.contains("<actions>read,write</actions>"));
    }

    @Test
    void javaHome() throws Exception {
        // getJavaHome returns the JavaHome attribute of the java-installation element.
        String in = file("registry.xml", "<registry><java-installation JavaHome=\"/opt/jdk\"/></registry>");
        assertEquals("/opt/jdk", new XMLUpdate(in).getJavaHome());
    }
}
