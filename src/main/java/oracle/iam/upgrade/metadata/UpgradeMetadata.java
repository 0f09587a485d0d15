package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The upgrade metadata file (upgradeMetadata): the current release's metadata and the middle
 * tier's upgrade metadata.
 */
@XmlRootElement(name = "upgradeMetadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpgradeMetadata {

    private CurrentReleaseMetadata currentReleaseMetadata;
    private MiddleTierUpgradeMetadata middleTierUpgradeMetadata;

    public CurrentReleaseMetadata getCurrentReleaseMetadata() {
        return currentReleaseMetadata;
    }

    public MiddleTierUpgradeMetadata getMiddleTierUpgradeMetadata() {
        return middleTierUpgradeMetadata;
    }
}
