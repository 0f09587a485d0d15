package oracle.iam.provisioning.vo;

import java.io.Serializable;

/**
 * An entitlement, and its child form: the form's key and the field of the form that holds the
 * entitlement's value. An entitlement known only by its key has no child form.
 */
public class Entitlement implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long entitlementKey;
    private String displayName;
    private String entitlementValue;
    private long formKey;
    private String childForm;

    public Entitlement(long entitlementKey) {
        this.entitlementKey = entitlementKey;
    }

    public Entitlement(long entitlementKey, String displayName, String entitlementValue, long formKey, String childForm) {
        this.entitlementKey = entitlementKey;
        this.displayName = displayName;
        this.entitlementValue = entitlementValue;
        this.formKey = formKey;
        this.childForm = childForm;
    }

    public long getEntitlementKey() {
        return entitlementKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEntitlementValue() {
        return entitlementValue;
    }

    public long getFormKey() {
        return formKey;
    }

    public String getChildForm() {
        return childForm;
    }
}
