package oracle.iam.oimupgrade.onehop;

/**
 * Hands out the upgrade manager of an upgrade mode.
 */
public class UpgradeManagerFactory {

    /** The parts that the upgrade runs on; the middle tier is the one upgraded here. */
    public enum UpgradeMode {
        MiddleTier
    }

    public static UpgradeManager getManager(UpgradeMode mode) {
        return new MiddleTierUpgradeManager(mode);
    }
}
