package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * releaseSpecificPlugins: a plugins block for each release that an upgrade goes from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ReleaseSpecificPlugins {

    private List<Plugins> plugins;

    public List<Plugins> getPlugins() {
        if (plugins == null) {
            plugins = new ArrayList<Plugins>();
        }
        return plugins;
    }
}
