package oracle.iam.oimupgrade.onehop.vo;

import java.util.List;

import oracle.iam.upgrade.metadata.Plugin;

/**
 * What the middle-tier upgrade works out for its run: the feature plugins for the upgrade path,
 * the domain-change metadata file and the schema versions that the target release expects.
 */
public class MidTierUpgradeVO extends BaseVO {

    private List<Plugin> filteredPluginList;
    private String domainPatchingMetadataFile;
    private String oimSchemaVersion;
    private String mdsSchemaVersion;

    public List<Plugin> getFilteredPluginList() {
        return filteredPluginList;
    }

    public void setFilteredPluginList(List<Plugin> filteredPluginList) {
        this.filteredPluginList = filteredPluginList;
    }

    public void setDomainPatchingMetadataFile(String domainPatchingMetadataFile) {
        this.domainPatchingMetadataFile = domainPatchingMetadataFile;
    }

    public String getOimSchemaVersion() {
        return oimSchemaVersion;
    }

    public void setOimSchemaVersion(String oimSchemaVersion) {
        this.oimSchemaVersion = oimSchemaVersion;
    }

    public String getMdsSchemaVersion() {
        return mdsSchemaVersion;
    }

    public void setMdsSchemaVersion(String mdsSchemaVersion) {
        this.mdsSchemaVersion = mdsSchemaVersion;
    }
}
