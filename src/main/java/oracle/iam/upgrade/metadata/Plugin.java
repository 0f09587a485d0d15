package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * plugin: a feature's upgrade plugin: its feature ID, the class with its examine and doUpgrade, the
 * server type (wls, was or both), the running mode (offline or online), whether it is enabled and
 * forced, and its own parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Plugin {

    @XmlAttribute
    private String featureID;
    @XmlAttribute
    private String upgradeClass;
    @XmlAttribute
    private String server;
    @XmlAttribute
    private String mode;
    @XmlAttribute
    private String enabled;
    @XmlAttribute
    private String force;
    private Params params;

    public String getFeatureID() {
        return featureID;
    }

    public String getUpgradeClass() {
        return upgradeClass;
    }

    public String getServer() {
        return server;
    }

    public String getMode() {
        return mode;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getForce() {
        return force;
    }

    public Params getParams() {
        return params;
    }
}
