package oracle.iam.provisioning.api;

import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.EntitlementInstance;

public interface ProvisioningService {

    Account getAccountDetails(long accountKey) throws GenericProvisioningException;

    /**
     * Grants the entitlement on the account, with its child form values and validity dates.
     */
    void grantEntitlement(EntitlementInstance entitlementInstance) throws EntitlementAlreadyProvisionedException,
            GenericProvisioningException;
}
