package oracle.iam.oimupgrade.onehop.vo;

import oracle.iam.oimupgrade.onehop.UpgradePath;

/**
 * What an upgrade manager works out for its run: the upgrade path, null when there is nothing to
 * upgrade.
 */
public class BaseVO {

    private UpgradePath upgPath;

    public UpgradePath getUpgPath() {
        return upgPath;
    }

    public void setUpgPath(UpgradePath upgPath) {
        this.upgPath = upgPath;
    }
}
