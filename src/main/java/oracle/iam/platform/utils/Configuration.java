package oracle.iam.platform.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.platform.config.SchedulerConfig;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The server's configuration file, oim-config.xml.
 */
public class Configuration {

    private final Element root;

    public Configuration(File file) {
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("The configuration " + file + " cannot be read", e);
        }
    }

    /**
     * The first element of that name in the file, or null when there is none.
     */
    public Element getElement(String name) {
        NodeList list = root.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /**
     * The scheduler's settings, from the schedulerConfig element.
     */
    public SchedulerConfig getSchedulerConfig() {
        return new SchedulerConfig(getElement("schedulerConfig"));
    }

    /**
     * The discoveryConfig element, or null when there is none.
     */
    public Element getDiscoveryConfig() {
        return getElement("discoveryConfig");
    }

    /**
     * The deploymentConfig element, or null when there is none.
     */
    public Element getDeploymentConfig() {
        return getElement("deploymentConfig");
    }
}
