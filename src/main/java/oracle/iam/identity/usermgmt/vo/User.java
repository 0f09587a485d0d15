/*
 * Holds one user as an entity id plus a map of column-named attributes, with typed getters that
 * read fixed keys from that map.
 */
package oracle.iam.identity.usermgmt.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A user: a usr row, its attributes named by their usr columns.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String entityId;
    private final HashMap<String, Object> attributes;

    public User(String entityId, HashMap<String, Object> attributes) {
        this.entityId = entityId;
        this.attributes = attributes;
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * Returns null for a name the map lacks.
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public String getLogin() {
        return (String) attributes.get("usr_login");
    }

    public String getStatus() {
        return (String) attributes.get("usr_status");
    }

    public String getUserDisabled() {
        return (String) attributes.get("usr_disabled");
    }

    public String getManagerKey() {
        Object managerKey = attributes.get("usr_manager_key");
        // The key may be stored as any type: a Long 42 becomes "42", and a missing key stays null.
        return managerKey == null ? null : String.valueOf(managerKey);
    }
}
