package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * plugins: the plugins of an upgrade from the release named by from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Plugins {

    @XmlAttribute
    private String from;
    private List<Plugin> plugin;

    public String getFrom() {
        return from;
    }

    public List<Plugin> getPlugin() {
        if (plugin == null) {
            plugin = new ArrayList<Plugin>();
        }
        return plugin;
    }
}
