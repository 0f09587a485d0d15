package oracle.iam.identity.orgmgmt.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.orgmgmt.vo.Organization;

public interface OrganizationManager {

    /**
     * Whether users belong to the organization directly.
     */
    boolean hasStaticUserMembers(String orgKey);

    /**
     * The organizations whose parent is this one.
     */
    List<Organization> getChildOrganizations(String orgKey, Set<String> retAttrs, HashMap<String, Object> configParams);
}
