package oracle.iam.identity.usermgmt.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A proxy: the original user's tasks go to the proxy user from the start date to the end date. Its
 * attributes are named by their pxd columns, with the proxy user's login as usr_login.
 */
public class Proxy implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> attributes;

    public Proxy(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
