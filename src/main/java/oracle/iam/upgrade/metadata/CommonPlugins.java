package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * commonPlugins: the plugins of every upgrade within a major release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CommonPlugins {

    private List<Plugin> plugin;

    public List<Plugin> getPlugin() {
        if (plugin == null) {
            plugin = new ArrayList<Plugin>();
        }
        return plugin;
    }
}
