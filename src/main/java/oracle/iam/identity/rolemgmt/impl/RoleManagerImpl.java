/*
 * Reads roles from the operational database: a user's direct memberships, widened on request
 * through the role hierarchy, and roles found by exact name. Both public methods collect rows
 * through addRoles into a LinkedHashMap keyed by role key. addRoles skips keys already present, so
 * each role appears once, in the order it was first found. Each call takes its own connection from
 * the platform's operational data source and closes it before returning.
 */
package oracle.iam.identity.rolemgmt.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The roles on the operational database: ugp, the memberships in usg and the hierarchy in gpg.
 */
public class RoleManagerImpl implements RoleManagerInternal {

    @Override
    public List<Role> getUserMemberships(String userKey, boolean inherited) throws UserMembershipException {
        // Insertion order keeps the direct memberships, sorted by key, ahead of the inherited ones
        // in the returned list.
        Map<String, Role> roles = new LinkedHashMap<String, Role>();
        try (Connection connection = Platform.getOperationalDS().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(
                    "select ugp.ugp_key, ugp.ugp_name from usg usg, ugp ugp where usg.ugp_key = ugp.ugp_key and usg.usr_key = ? order by ugp.ugp_key")) {
                // A non-numeric user key throws NumberFormatException here, and the catch below
                // reports it as a membership failure.
                statement.setLong(1, Long.parseLong(userKey));
                addRoles(statement, roles);
            }
            if (inherited) {
                try (PreparedStatement statement = connection.prepareStatement(
                        "select ugp.ugp_key, ugp.ugp_name from gpg gpg, ugp ugp where gpg.gpg_ugp_key = ugp.ugp_key and gpg.ugp_key = ?")) {
                    // Each role found adds the parents it inherits from, until no new one is found.
                    List<String> toVisit = new ArrayList<String>(roles.keySet());
                    // This is a breadth-first walk: only roles newly added to the map are queued,
                    // so a role reached twice, or a cycle in gpg, is queried at most once and the
                    // loop ends. Example: direct role 5 has parent 7, and 7 has parent 5. The walk
                    // queries 5 and finds 7, which is new and queued. It then queries 7 and finds
                    // 5, which is already present, so nothing is queued and the loop stops.
                    while (!toVisit.isEmpty()) {
                        // The one prepared statement is reused for every role; only its parameter
                        // is rebound.
                        statement.setLong(1, Long.parseLong(toVisit.remove(0)));
                        for (String parent : addRoles(statement, roles)) {
                            toVisit.add(parent);
                        }
                    }
                }
            }
        } catch (SQLException | NumberFormatException e) {
            throw new UserMembershipException("The memberships of user " + userKey + " cannot be read", e);
        }
        // With no memberships the result is an empty list, not null.
        return new ArrayList<Role>(roles.values());
    }

    @Override
    public List<Role> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws Exception {
        // Only a search on the role name is supported; any other first argument is rejected before
        // the database is touched.
        if (!RoleManagerConstants.ROLE_NAME.equals(criteria.getFirstArgument())) {
            throw new IllegalArgumentException("Roles are searched by " + RoleManagerConstants.ROLE_NAME + " only");
        }
        Map<String, Role> roles = new LinkedHashMap<String, Role>();
        // Unlike getUserMemberships, SQL failures here are not wrapped and leave through the
        // method's throws Exception.
        try (Connection connection = Platform.getOperationalDS().getConnection();
             PreparedStatement statement = connection.prepareStatement("select ugp_key, ugp_name from ugp where ugp_name = ?")) {
            // The second argument is turned into a string and compared with ugp_name by exact
            // equality.
            statement.setString(1, String.valueOf(criteria.getSecondArgument()));
            addRoles(statement, roles);
        }
        return new ArrayList<Role>(roles.values());
    }

    /**
     * Adds the roles that the statement finds, and returns the keys of those that were new.
     */
    private List<String> addRoles(PreparedStatement statement, Map<String, Role> roles) throws SQLException {
        // Returns only the keys this call newly put, which drives the hierarchy walk. Rows whose
        // key is already in the map are ignored, so the first name seen for a key is kept.
        List<String> added = new ArrayList<String>();
        try (ResultSet resultSet = statement.executeQuery()) {
            while (resultSet.next()) {
                // Keys are read as numbers and kept as their decimal strings, matching the strings
                // that the hierarchy walk parses back with Long.parseLong.
                String key = String.valueOf(resultSet.getLong(1));
                if (!roles.containsKey(key)) {
                    roles.put(key, new Role(key, resultSet.getString(2)));
                    added.add(key);
                }
            }
        }
        return added;
    }
}
