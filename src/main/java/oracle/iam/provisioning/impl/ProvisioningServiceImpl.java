/*
 * Reads accounts and grants entitlements on them. Lookups go through tcDataBase prepared
 * statements, while the grant's insert goes through a Spring JdbcTemplate on the platform's
 * operational data source. A grant first checks entitlement_instance for a row of the same account
 * and entitlement, then inserts a new one; the check and the insert are two separate statements.
 * Data-layer failures surface as GenericProvisioningException.
 */
package oracle.iam.provisioning.impl;

import java.util.TreeMap;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import oracle.iam.platform.Platform;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The accounts on the operational database's account table, and the entitlements granted on them
 * in entitlement_instance.
 */
public class ProvisioningServiceImpl implements ProvisioningService {

    @Override
    public Account getAccountDetails(long accountKey) throws GenericProvisioningException {
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(new tcDataBase(),
                    "select account_status, usr_key, app_instance_key from account where account_key = ?");
            statement.setLong(1, accountKey);
            statement.execute();
            tcDataSet account = statement.getDataSet();
            // This exception is not one of the caught types, so an unknown key leaves the method
            // unwrapped, with a null cause.
            if (account.getRowCount() == 0) {
                throw new GenericProvisioningException("No account has the key " + accountKey, null);
            }
            // The user key is read as a string, and the application instance is built from its key
            // alone.
            return new Account(account.getString("account_status"), account.getString("usr_key"),
                    new ApplicationInstance(account.getLong("app_instance_key")));
        } catch (tcDataAccessException | tcDataSetException e) {
            throw new GenericProvisioningException("The account " + accountKey + " cannot be read", e);
        }
    }

    @Override
    public void grantEntitlement(EntitlementInstance entitlementInstance) throws EntitlementAlreadyProvisionedException,
            GenericProvisioningException {
        // These are read before the try so that the failure message below can name both keys.
        long accountKey = entitlementInstance.getAccountKey();
        Entitlement entitlement = entitlementInstance.getEntitlement();
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(new tcDataBase(),
                    "select ent_inst_key from entitlement_instance where account_key = ? and ent_key = ?");
            statement.setLong(1, accountKey);
            statement.setLong(2, entitlement.getEntitlementKey());
            statement.execute();
            // Any matching row counts as already granted: an existing grant of entitlement 7 on
            // account 3 stops a second grant of it.
            if (statement.getDataSet().getRowCount() > 0) {
                throw new EntitlementAlreadyProvisionedException("The account " + accountKey + " already holds the entitlement "
                        + entitlement.getEntitlementKey(), null);
            }
            // The row key comes from entitlement_instance_seq inside the insert. The child form
            // values are copied into a TreeMap so that toString lists them in key order, so {b=2,
            // a=1} is stored as {a=1, b=2}. DOBProvisioningUtil.getEntitlementTcDataSet builds its
            // match string the same way, so the two must stay in step.
            new JdbcTemplate(Platform.getOperationalDS()).update("insert into entitlement_instance (ent_inst_key, account_key,"
                    + " ent_key, child_form_values, valid_from_date, valid_to_date) values (entitlement_instance_seq.nextval,"
                    + " ?, ?, ?, ?, ?)", accountKey, entitlement.getEntitlementKey(),
                    new TreeMap<String, Object>(entitlementInstance.getChildFormValues()).toString(),
                    entitlementInstance.getValidFromDate(), entitlementInstance.getValidToDate());
        } catch (tcDataAccessException | DataAccessException e) {
            // Only data-access failures are caught, so EntitlementAlreadyProvisionedException from
            // the check reaches the caller unwrapped.
            throw new GenericProvisioningException("The entitlement " + entitlement.getEntitlementKey()
                    + " cannot be granted on the account " + accountKey, e);
        }
    }
}
