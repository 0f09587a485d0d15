/*
 * Mutable record of one entitlement granted on an account. Only the entitlement is fixed by the
 * constructor. The account key, child form values and validity dates are filled in afterwards
 * through setters, and each stays at its default (0 or null) until set.
 */
package oracle.iam.provisioning.vo;

import java.util.Date;
import java.util.HashMap;

/**
 * An entitlement as granted on an account: its child form values and the dates it is valid from
 * and to.
 */
public class EntitlementInstance {

    private final Entitlement entitlement;
    /**
     * Starts at 0 until setAccountKey is called.
     */
    private long accountKey;
    private HashMap<String, Object> childFormValues;
    private Date validFromDate;
    private Date validToDate;

    public EntitlementInstance(Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    public Entitlement getEntitlement() {
        return entitlement;
    }

    public long getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * Returns the stored map itself, so changes through it change this instance; null if never
     * set.
     */
    public HashMap<String, Object> getChildFormValues() {
        return childFormValues;
    }

    public void setChildFormValues(HashMap<String, Object> childFormValues) {
        this.childFormValues = childFormValues;
    }

    public Date getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(Date validFromDate) {
        this.validFromDate = validFromDate;
    }

    public Date getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(Date validToDate) {
        this.validToDate = validToDate;
    }
}
