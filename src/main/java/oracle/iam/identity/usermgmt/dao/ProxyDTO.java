/*
 * Carries one pxd row between ProxyDAO's queries and its updates. The key and start date are fixed
 * at construction, while the end date and last-updated date can be changed and written back by
 * updateProxy.
 */
package oracle.iam.identity.usermgmt.dao;

import java.util.Date;

/**
 * A pxd row: a proxy's key and dates.
 */
public class ProxyDTO {

    private final Long id;
    private final Date startDate;
    private Date endDate;
    /**
     * The constructor does not set this field, so it stays null until setLastUpdatedDate is
     * called; updateProxy writes whatever it holds.
     */
    private Date lastUpdatedDate;

    public ProxyDTO(Long id, Date startDate, Date endDate) {
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Long getId() {
        return id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }
}
