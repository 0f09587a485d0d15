package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * domainPatching: the file that holds the changes to the domain over the releases.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DomainPatching {

    @XmlAttribute
    private String domainChangeMetadata;

    public String getDomainChangeMetadata() {
        return domainChangeMetadata;
    }
}
