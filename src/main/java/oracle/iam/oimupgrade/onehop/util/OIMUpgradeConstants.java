/*
 * String constants naming upgrade parameters that record findings about the installation; each
 * value is the same text as its constant's name, so code that sets a finding and code that reads
 * it share one spelling.
 */
package oracle.iam.oimupgrade.onehop.util;

/**
 * Names of the upgrade parameters that record findings about the installation.
 */
public class OIMUpgradeConstants {
    public static final String isDataBaseVaultEnabled = "isDataBaseVaultEnabled";
    public static final String isDBVersionInCompatible = "isDBVersionInCompatible";
    public static final String isNotificationTemplateCustomized = "isNotificationTemplateCustomized";
    public static final String isITREsourceMappedTasksExists = "isITREsourceMappedTasksExists";
    public static final String isOIMR1TemplatesExists = "isOIMR1TemplatesExists";
    public static final String isOIMR1AppsExists = "isOIMR1AppsExists";
    public static final String isSoaOimLookupDSXA = "isSoaOimLookupDSXA";
    public static final String isXellExistsInKSS = "isXellExistsInKSS";
}
