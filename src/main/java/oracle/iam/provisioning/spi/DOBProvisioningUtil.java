package oracle.iam.provisioning.spi;

import java.util.Map;
import java.util.TreeMap;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

/**
 * Provisioning lookups on the operational database.
 */
public final class DOBProvisioningUtil {

    private DOBProvisioningUtil() {
    }

    /**
     * Whether the user of that key exists; with excludeDeleted, a deleted user does not.
     */
    public static boolean checkUserExists(String userKey, boolean excludeDeleted) throws tcDataAccessException {
        PreparedStatementUtil statement = new PreparedStatementUtil();
        statement.setStatement(new tcDataBase(), "select usr_key from usr where usr_key = ?"
                + (excludeDeleted ? " and usr_status <> 'Deleted'" : ""));
        statement.setString(1, userKey);
        statement.execute();
        return statement.getDataSet().getRowCount() > 0;
    }

    /**
     * The key of the account's process instance.
     */
    public static long getProcessInstanceKey(long accountKey) throws tcDataAccessException, tcDataSetException {
        PreparedStatementUtil statement = new PreparedStatementUtil();
        statement.setStatement(new tcDataBase(), "select orc_key from account where account_key = ?");
        statement.setLong(1, accountKey);
        statement.execute();
        return statement.getDataSet().getLong("orc_key");
    }

    /**
     * The grants of the entitlement, in that form and with those child form values, on the account
     * of the process instance; each row has the REQUEST_KEY of the request that asked for it.
     */
    public static tcDataSet getEntitlementTcDataSet(long entitlementKey, long processInstanceKey, long formKey,
            Map<String, Object> childFormValues) throws tcDataAccessException {
        PreparedStatementUtil statement = new PreparedStatementUtil();
        statement.setStatement(new tcDataBase(), "select ei.request_key from entitlement_instance ei, account a, entitlement e"
                + " where a.account_key = ei.account_key and e.ent_key = ei.ent_key and ei.ent_key = ?"
                + " and a.orc_key = ? and e.form_key = ? and ei.child_form_values = ?");
        statement.setLong(1, entitlementKey);
        statement.setLong(2, processInstanceKey);
        statement.setLong(3, formKey);
        statement.setString(4, new TreeMap<String, Object>(childFormValues).toString());
        statement.execute();
        return statement.getDataSet();
    }
}
