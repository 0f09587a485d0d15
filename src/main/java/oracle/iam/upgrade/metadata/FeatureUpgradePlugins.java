package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * featureUpgradePlugins: the plugins common to every upgrade within a major release, and those of
 * each release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FeatureUpgradePlugins {

    private CommonPlugins commonPlugins;
    private ReleaseSpecificPlugins releaseSpecificPlugins;

    public CommonPlugins getCommonPlugins() {
        return commonPlugins;
    }

    public ReleaseSpecificPlugins getReleaseSpecificPlugins() {
        return releaseSpecificPlugins;
    }
}
