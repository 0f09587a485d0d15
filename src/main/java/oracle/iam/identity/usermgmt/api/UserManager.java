package oracle.iam.identity.usermgmt.api;

import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.usermgmt.vo.User;

public interface UserManager {

    /**
     * The one user whose attribute, named as in UserManagerConstants.AttributeName, has the value.
     */
    User getDetails(String attributeName, Object attributeValue, Set<String> returnAttributes)
            throws NoSuchUserException, UserLookupException, SearchKeyNotUniqueException;
}
