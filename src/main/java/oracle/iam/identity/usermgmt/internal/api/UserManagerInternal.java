package oracle.iam.identity.usermgmt.internal.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface UserManagerInternal {

    String getUserLogin(String entityId) throws NoSuchUserException, UserLookupException;

    /**
     * The user of that key; with isUserLogin, the key is the user's login.
     */
    User getDetails(String key, Set<String> returnAttributes, boolean isUserLogin) throws NoSuchUserException, UserLookupException;

    List<User> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws UserLookupException;

    /**
     * The proxies that the user of that key gave; with isUserLogin, the key is the user's login.
     */
    List<Proxy> getAllProxies(String key, boolean isUserLogin) throws NoSuchUserException, UserLookupException;
}
