package oracle.iam.oimupgrade.onehop;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;
import oracle.iam.oimupgrade.onehop.util.UpgradeProperties;
import oracle.iam.oimupgrade.onehop.vo.BaseVO;
import oracle.iam.oimupgrade.onehop.vo.MidTierUpgradeVO;
import oracle.iam.upgrade.metadata.UpgradeMetadata;

/**
 * The base of the upgrade managers. init keeps the connection and the parameters, reads the upgrade
 * metadata and works out the release hops from the source version to the target version; the
 * subclass runs the steps.
 */
public abstract class UpgradeManager {

    /** Set when the source version needs no upgrade to reach the target version. */
    public boolean alreadyUpgraded = false;
    protected UpgradeManagerFactory.UpgradeMode upgradeMode;
    private Connection connection;
    private UpgradeProperties upgradeProperties;
    private UpgradeMetadata upgradeMetadata;
    private BaseVO upgradeVO;

    /**
     * The metadata's releases, oldest first, give the hops: the source release and each release
     * after it, up to the target release, which is left out.
     */
    public boolean init(Connection conn, Map<String, String> pMap, Logger logger, Object pluginObj)
            throws OIMUpgradeException {
        UpgradeLogger.logger = logger;
        this.connection = conn;
        this.upgradeProperties = new UpgradeProperties(pMap);
        String metadataLocation = pMap.get("metadataLocation");
        try {
            upgradeMetadata = (UpgradeMetadata) JAXBContext.newInstance(UpgradeMetadata.class).createUnmarshaller()
                    .unmarshal(new File(metadataLocation));
        } catch (JAXBException e) {
            throw new OIMUpgradeException("Error while reading the upgrade metadata " + metadataLocation, e);
        }
        List<String> releases = upgradeMetadata.getCurrentReleaseMetadata().getRelease();
        int source = releases.indexOf(pMap.get("sourceVersion"));
        int target = releases.indexOf(pMap.get("targetVersion"));
        if (source < 0 || target < 0) {
            String message = "No upgrade path from " + pMap.get("sourceVersion") + " to " + pMap.get("targetVersion");
            UpgradeLogger.severe(message);
            throw new OIMUpgradeException(message);
        }
        upgradeVO = new MidTierUpgradeVO();
        if (source < target) {
            upgradeVO.setUpgPath(new UpgradePath(new ArrayList<String>(releases.subList(source, target))));
        } else {
            alreadyUpgraded = true;
        }
        return true;
    }

    public abstract void setEnvDetails(String mwHome, String wlsHome, String domainHome);

    public abstract boolean examine();

    public abstract boolean upgrade() throws OIMUpgradeException;

    public abstract boolean report() throws OIMUpgradeException;

    public BaseVO getUpgradeVO() {
        return upgradeVO;
    }

    public UpgradeProperties getUpgradeProperties() {
        return upgradeProperties;
    }

    public Connection getConnection() {
        return connection;
    }

    public UpgradeMetadata getUpgMetaDataUtil() {
        return upgradeMetadata;
    }
}
