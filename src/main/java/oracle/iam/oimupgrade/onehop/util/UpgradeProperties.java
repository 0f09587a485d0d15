/*
 * Wraps the upgrade's parameter map for passing around.
 */
package oracle.iam.oimupgrade.onehop.util;

import java.util.Map;

/**
 * The upgrade's parameters, by name.
 */
public class UpgradeProperties {

    /**
     * Holds the caller's map itself, so later changes to it show through getParamMap.
     */
    private final Map<String, String> paramMap;

    public UpgradeProperties(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }
}
