/*
 * Looks up one entitlement row by its key and builds an Entitlement from its display name, value,
 * form key and child form. A key with no row, and each data-layer failure, both surface as
 * GenericProvisioningException.
 */
package oracle.iam.provisioning.impl;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Entitlement;

/**
 * The entitlements on the operational database's entitlement table.
 */
public class EntitlementServiceImpl implements EntitlementService {

    @Override
    public Entitlement findEntitlement(long entitlementKey) throws GenericProvisioningException {
        try {
            PreparedStatementUtil statement = new PreparedStatementUtil();
            statement.setStatement(new tcDataBase(),
                    "select ent_display_name, ent_value, form_key, child_form from entitlement where ent_key = ?");
            statement.setLong(1, entitlementKey);
            statement.execute();
            tcDataSet entitlement = statement.getDataSet();
            // GenericProvisioningException is not one of the caught types, so this leaves the
            // method as is, with a null cause, instead of being rewrapped below.
            if (entitlement.getRowCount() == 0) {
                throw new GenericProvisioningException("No entitlement has the key " + entitlementKey, null);
            }
            // The key passed in is reused because the query selects only the other four columns.
            return new Entitlement(entitlementKey, entitlement.getString("ent_display_name"),
                    entitlement.getString("ent_value"), entitlement.getLong("form_key"), entitlement.getString("child_form"));
        } catch (tcDataAccessException | tcDataSetException e) {
            // For key 42 the message reads "The entitlement 42 cannot be read".
            throw new GenericProvisioningException("The entitlement " + entitlementKey + " cannot be read", e);
        }
    }
}
