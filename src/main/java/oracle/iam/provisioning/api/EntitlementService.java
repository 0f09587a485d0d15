package oracle.iam.provisioning.api;

import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Entitlement;

public interface EntitlementService {

    /**
     * The entitlement of that key, with its child form.
     */
    Entitlement findEntitlement(long entitlementKey) throws GenericProvisioningException;
}
