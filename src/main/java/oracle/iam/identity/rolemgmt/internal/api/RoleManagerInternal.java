/*
 * Widens RoleManager with a search by SearchCriteria. RoleManagerImpl implements it by accepting
 * only a role-name criterion and matching that name exactly.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface RoleManagerInternal extends RoleManager {

    /**
     * The roles that match the criteria, which name RoleManagerConstants.ROLE_NAME.
     */
    List<Role> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws Exception;
}
