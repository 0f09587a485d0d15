package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * currentReleaseMetadata: the releases that upgrade into one another, oldest first (release), and
 * the schema versions that the current release expects (schemaVersion).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CurrentReleaseMetadata {

    private List<String> release;
    private List<SchemaVersion> schemaVersion;

    public List<String> getRelease() {
        if (release == null) {
            release = new ArrayList<String>();
        }
        return release;
    }

    public List<SchemaVersion> getSchemaVersion() {
        if (schemaVersion == null) {
            schemaVersion = new ArrayList<SchemaVersion>();
        }
        return schemaVersion;
    }
}
