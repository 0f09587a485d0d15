/*
 * JAXB binding for the middleTierUpgradeMetadata element. Its domainPatching and
 * featureUpgradePlugins children go into one mixed list, so callers must check each entry's type.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * middleTierUpgradeMetadata: its domainPatching and featureUpgradePlugins blocks, in file order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MiddleTierUpgradeMetadata {

    /**
     * Each element name is mapped to its class, so entries are DomainPatching or
     * FeatureUpgradePlugins objects in document order.
     */
    @XmlElements({
        @XmlElement(name = "domainPatching", type = DomainPatching.class),
        @XmlElement(name = "featureUpgradePlugins", type = FeatureUpgradePlugins.class)
    })
    private List<Object> content;

    public List<Object> getContent() {
        // Created on first access, so callers get an empty live list instead of null.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return content;
    }
}
