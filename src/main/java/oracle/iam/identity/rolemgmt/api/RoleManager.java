package oracle.iam.identity.rolemgmt.api;

import java.util.List;

import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.rolemgmt.vo.Role;

public interface RoleManager {

    /**
     * The roles that the user is a member of; with inherited, also those it is a member of through
     * the role hierarchy.
     */
    List<Role> getUserMemberships(String userKey, boolean inherited) throws UserMembershipException;
}
