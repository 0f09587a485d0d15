package oracle.iam.identity.orgmgmt.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.platform.Platform;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The organizations on the operational database: act, its children by parent_key, and the users
 * whose act_key names it.
 */
public class OrganizationManagerImpl implements OrganizationManager {

    @Override
    public boolean hasStaticUserMembers(String orgKey) {
        return new JdbcTemplate(Platform.getOperationalDS()).queryForObject(
                "select count(*) from usr where act_key = ?", Long.class, Long.parseLong(orgKey)) > 0;
    }

    /**
     * The child organizations, by their keys only: no other attribute is read.
     */
    @Override
    public List<Organization> getChildOrganizations(String orgKey, Set<String> retAttrs, HashMap<String, Object> configParams) {
        return new JdbcTemplate(Platform.getOperationalDS()).query("select act_key from act where parent_key = ? order by act_key",
                (resultSet, row) -> new Organization(String.valueOf(resultSet.getLong(1))), Long.parseLong(orgKey));
    }
}
