package oracle.iam.accesspolicy.impl.util;

import java.util.HashMap;
import java.util.Map;

import com.selmedor.xl.dataobj.tcDataBase;

/**
 * The access-policy part's database and its named queries.
 */
public class AccessPolicyUtil {

    /** Each query name, and its SQL. */
    private static final Map<String, String> QUERIES = new HashMap<String, String>();
    static {
        QUERIES.put("GET_ALL_POLICIES", "SELECT POL_NAME, POL_KEY FROM POL");
    }

    public static tcDataBase getDatabase() {
        return new tcDataBase();
    }

    /**
     * The SQL of the query of that name.
     */
    public static String getQuery(String name) {
        return QUERIES.get(name);
    }
}
