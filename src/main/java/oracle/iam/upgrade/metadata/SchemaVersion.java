package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * schemaVersion: the version that a schema component (OIM, MDS) has in the current release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SchemaVersion {

    @XmlAttribute
    private String component;
    @XmlAttribute
    private String version;

    public String getComponent() {
        return component;
    }

    public String getVersion() {
        return version;
    }
}
