package oracle.iam.oimupgrade.onehop;

import java.util.List;

/**
 * The release hops of an upgrade, in order: the source release, then each release after it that
 * comes before the target.
 */
public class UpgradePath {

    private final List<String> upgradePath;

    public UpgradePath(List<String> upgradePath) {
        this.upgradePath = upgradePath;
    }

    public List<String> getUpgradePath() {
        return upgradePath;
    }

    public String toString() {
        return upgradePath.toString();
    }
}
