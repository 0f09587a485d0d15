package oracle.iam.identity.orgmgmt.vo;

/**
 * An organization: an act row.
 */
public class Organization {

    private final String entityId;

    public Organization(String entityId) {
        this.entityId = entityId;
    }
}
