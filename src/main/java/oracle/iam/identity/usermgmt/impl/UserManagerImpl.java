/*
 * Looks users up on the usr table one column at a time and reads a user's proxies from pxd. Every
 * user lookup goes through findUsers, which takes its column from columnOf or from a fixed name
 * and binds the value as a string. findUsers builds each User from its whole row, keyed by
 * lower-cased column label. The attribute form of getDetails demands exactly one match, while the
 * key-or-login form takes the first one. Each call opens and closes its own connection from the
 * platform's operational data source.
 */
package oracle.iam.identity.usermgmt.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The users on the operational database's usr table. A user comes back with its whole row.
 */
public class UserManagerImpl implements UserManager, UserManagerInternal {

    @Override
    public User getDetails(String attributeName, Object attributeValue, Set<String> returnAttributes)
            throws NoSuchUserException, UserLookupException, SearchKeyNotUniqueException {
        // columnOf runs first, so an attribute not listed in AttributeName fails with
        // UserLookupException before any query.
        List<User> users = findUsers(columnOf(attributeName), attributeValue);
        if (users.isEmpty()) {
            throw new NoSuchUserException("No user has " + attributeName + " " + attributeValue, null);
        }
        // Zero matches and several matches both fail; only a single row is returned.
        if (users.size() > 1) {
            throw new SearchKeyNotUniqueException("More than one user has " + attributeName + " " + attributeValue, null);
        }
        return users.get(0);
    }

    @Override
    public String getUserLogin(String entityId) throws NoSuchUserException, UserLookupException {
        // Passing false selects lookup by usr_key, so entityId must be a user key, not a login.
        return getDetails(entityId, null, false).getLogin();
    }

    @Override
    public User getDetails(String key, Set<String> returnAttributes, boolean isUserLogin) throws NoSuchUserException, UserLookupException {
        // isUserLogin picks the column: usr_login for a login, usr_key otherwise. returnAttributes
        // is not consulted, because the whole row is always read.
        List<User> users = isUserLogin ? findUsers("usr_login", key) : findUsers("usr_key", key);
        if (users.isEmpty()) {
            throw new NoSuchUserException("No user has the key " + key, null);
        }
        // Unlike the attribute overload, several matches do not fail here. The first row returned
        // is used, and the query sets no order.
        return users.get(0);
    }

    @Override
    public List<User> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws UserLookupException {
        // The criteria's first argument names the attribute and its second gives the value; no
        // match gives an empty list.
        return findUsers(columnOf(String.valueOf(criteria.getFirstArgument())), criteria.getSecondArgument());
    }

    private String columnOf(String attributeName) throws UserLookupException {
        for (UserManagerConstants.AttributeName attribute : UserManagerConstants.AttributeName.values()) {
            if (attribute.getId().equals(attributeName)) {
                return attribute.getColumn();
            }
        }
        // Reached when no enum entry has that id, which includes a null attribute name.
        throw new UserLookupException("Users cannot be looked up by " + attributeName, null);
    }

    private List<User> findUsers(String column, Object value) throws UserLookupException {
        List<User> users = new ArrayList<User>();
        try (Connection connection = Platform.getOperationalDS().getConnection();
             PreparedStatement statement = connection.prepareStatement("select * from usr where " + column + " = ?")) {
            statement.setString(1, String.valueOf(value));
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    HashMap<String, Object> attributes = new HashMap<String, Object>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        // Labels are lower-cased so the attribute keys do not depend on the case
                        // the driver reports; for example, USR_LOGIN becomes usr_login.
                        attributes.put(metaData.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
                    }
                    // The entity id is usr_key read as a number and kept as its decimal string,
                    // for example 42 becomes "42".
                    users.add(new User(String.valueOf(resultSet.getLong("usr_key")), attributes));
                }
            }
        } catch (SQLException e) {
            // Failures getting the connection, preparing the statement or reading rows all become
            // UserLookupException naming the column.
            throw new UserLookupException("Users cannot be looked up by " + column, e);
        }
        return users;
    }

    @Override
    public List<Proxy> getAllProxies(String key, boolean isUserLogin) throws NoSuchUserException, UserLookupException {
        // The user is resolved first, so an unknown key or login fails with NoSuchUserException
        // before pxd is read.
        User user = getDetails(key, null, isUserLogin);
        List<Proxy> proxies = new ArrayList<Proxy>();
        try (Connection connection = Platform.getOperationalDS().getConnection();
             PreparedStatement statement = connection.prepareStatement(
                     "select pxd.pxd_key, pxd.pxd_orig_usr_key, pxd.pxd_start_date, pxd.pxd_end_date, usr.usr_login"
                     + " from pxd pxd, usr usr where pxd.pxd_proxy_key = usr.usr_key and pxd.pxd_orig_usr_key = ? order by pxd.pxd_key")) {
            // Rows are matched on pxd_orig_usr_key, so these are the proxies this user gave, each
            // joined to the proxy user's login.
            statement.setLong(1, Long.parseLong(user.getEntityId()));
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    HashMap<String, Object> attributes = new HashMap<String, Object>();
                    // Keys are stored as strings, and the dates as timestamps, which JDBC returns
                    // as null when the column is NULL.
                    attributes.put("pxd_key", String.valueOf(resultSet.getLong(1)));
                    attributes.put("pxd_orig_usr_key", String.valueOf(resultSet.getLong(2)));
                    attributes.put("pxd_start_date", resultSet.getTimestamp(3));
                    attributes.put("pxd_end_date", resultSet.getTimestamp(4));
                    attributes.put("usr_login", resultSet.getString(5));
                    proxies.add(new Proxy(attributes));
                }
            }
        } catch (SQLException e) {
            throw new UserLookupException("The proxies of user " + key + " cannot be read", e);
        }
        // A user with no proxies gets an empty list.
        return proxies;
    }
}
