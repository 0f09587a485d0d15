/*
 * Holds a role's key and name as read from ugp; the constructor sets both once and they never
 * change.
 */
package oracle.iam.identity.rolemgmt.vo;

/**
 * A role: a ugp row.
 */
public class Role {

    private final String entityId;
    private final String name;

    public Role(String entityId, String name) {
        this.entityId = entityId;
        this.name = name;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getName() {
        return name;
    }
}
