/*
 * Exercises AccessPolicyUtils against the test database, where TestDatabase.fresh() clears it and
 * TestDatabase.sql inserts the rows each case needs. It covers the on/off switches read from pty,
 * the policy name and priority map from pol, and the splitting of a resource-name list with policy
 * suffixes removed. It also covers the walk from a user through usg and gpg roles to pog policies.
 * Some methods are static and some need an instance, as each call shows.
 */
package oracle.iam.accesspolicy.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.TestDatabase;

import org.junit.jupiter.api.Test;

class AccessPolicyUtilsTest {

    @Test
    void switchReadsTrueInAnyCase() throws Exception {
        TestDatabase.fresh();
        TestDatabase.sql("insert into pty (pty_key, pty_keyword, pty_value) values (1, 'XL.AllowAPBasedMultipleAccountProvisioning', 'TRUE')",
                "insert into pty (pty_key, pty_keyword, pty_value) values (2, 'XL.AllowRoleHierarchicalPolicyEval', 'True')");
        // The values are matched without regard to case, so both TRUE and True read as enabled.
        assertTrue(new AccessPolicyUtils().isMultipleAccountProvisioningSupported());
        assertTrue(AccessPolicyUtils.isRoleHierarchySupported());
    }

    @Test
    void unsetOrNonTrueSwitchReadsFalse() throws Exception {
        TestDatabase.fresh();
        // "yes" is not true, and the other switches have no pty row at all. Both cases read as
        // false.
        TestDatabase.sql("insert into pty (pty_key, pty_keyword, pty_value) values (1, 'XL.AllowAPHarvesting', 'yes')");
        AccessPolicyUtils utils = new AccessPolicyUtils();
        assertFalse(utils.isAPHarvestingSupported());
        assertFalse(utils.isEntitlementRevokeIfNoLongerAppliesSupported());
        assertFalse(utils.isUpdateAccountDataSupportedForAPHarvesting());
        assertFalse(AccessPolicyUtils.isRoleHierarchySupported());
    }

    @Test
    void policyNamesAndObjectNames() throws Exception {
        TestDatabase.fresh();
        TestDatabase.sql("insert into pol (pol_key, pol_name, pol_priority) values (1, 'Pol1', 1)",
                "insert into pol (pol_key, pol_name, pol_priority) values (2, 'Pol2', 2)");
        // Policy names map to their pol_priority, rendered as strings.
        assertEquals(Map.of("Pol1", "1", "Pol2", "2"), AccessPolicyUtils.getAllPolicyNames());
        // A bracketed suffix whose text before the colon is a policy name is removed, so "Res A
        // [Pol1:x]" becomes "Res A". An item without brackets is kept as it is.
        assertEquals(Arrays.asList("Res A", "Res B"), AccessPolicyUtils.getObjectNameVector("Res A [Pol1:x],Res B"));
    }

    @Test
    void suffixIsStrippedOnlyWhenItNamesAPolicy() throws Exception {
        TestDatabase.fresh();
        TestDatabase.sql("insert into pol (pol_key, pol_name, pol_priority) values (1, 'Pol1', 1)");
        // Each input shows one rule. Anything after the policy suffix is dropped too ("tail"). A
        // non-policy bracket stays. Only the matching bracket is cut from "Res [x] [Pol1]". Names
        // padded with spaces, or differing in case like pol1, do not match. An unclosed bracket
        // stays, and the empty item between commas is skipped.
        assertEquals(Arrays.asList("Res A", "Res B [Other]", "Res [x]", "Res C [ Pol1 :a]", "Res D [pol1]", "Res E [Pol1"),
                AccessPolicyUtils.getObjectNameVector("Res A [Pol1] tail,Res B [Other],Res [x] [Pol1],Res C [ Pol1 :a],,Res D [pol1],Res E [Pol1"));
        // An empty input gives an empty list, not a list holding one empty name.
        assertTrue(AccessPolicyUtils.getObjectNameVector("").isEmpty());
    }

    /** The only test that reaches the class's cached DataSource, so it is the one it fixes. */
    @Test
    void policiesOfTheUsersRolesHighestPriorityFirstEachOnce() throws Exception {
        TestDatabase.fresh();
        TestDatabase.sql("insert into usr (usr_key, usr_login) values (1, 'JDOE')",
                "insert into ugp (ugp_key, ugp_name) values (10, 'Clerks')",
                "insert into ugp (ugp_key, ugp_name) values (20, 'Staff')",
                "insert into ugp (ugp_key, ugp_name) values (30, 'Admins')",
                "insert into usg (ugp_key, usr_key) values (10, 1)",
                "insert into gpg (ugp_key, gpg_ugp_key) values (10, 20)",
                "insert into pol (pol_key, pol_name, pol_request, pol_priority, pol_retrofit_policy) values (1, 'Shared', '0', 5, '1')",
                "insert into pol (pol_key, pol_name, pol_request, pol_priority, pol_retrofit_policy) values (2, 'Top', '1', 10, '0')",
                "insert into pol (pol_key, pol_name, pol_request, pol_priority, pol_retrofit_policy) values (3, 'Other', '0', 20, '0')",
                "insert into pog (pol_key, ugp_key) values (1, 10)",
                "insert into pog (pol_key, ugp_key) values (1, 20)",
                "insert into pog (pol_key, ugp_key) values (2, 20)",
                "insert into pog (pol_key, ugp_key) values (3, 30)");
        // jdoe belongs directly to role 10 only. Role 20 is reached through the gpg row linking 10
        // to 20, while role 30 is not reached.
        List<Long> roles = AccessPolicyUtils.getRoleIDSet("1");
        assertEquals(Arrays.asList(10L, 20L), roles);
        List<Map<String, String>> policies = AccessPolicyUtils.getApplicablePoliciesList(roles);
        // Shared is linked to both roles but appears once. Top, with priority 10, comes before
        // Shared with 5, and Other belongs only to the unreached role 30.
        assertEquals(2, policies.size());
        // Each policy comes back as a map from upper-case column names to string values, with
        // every number turned into text.
        assertEquals(Map.of("POL_KEY", "2", "POL_NAME", "Top", "POL_REQUEST", "1", "POL_PRIORITY", "10", "POL_RETROFIT_POLICY", "0"), policies.get(0));
        assertEquals("Shared", policies.get(1).get("POL_NAME"));
        // A user in no role has no policies.
        TestDatabase.sql("insert into usr (usr_key, usr_login) values (2, 'ASMITH')");
        // ASMITH has no usg rows, so the role list is empty, and the policy lookup for an empty
        // role list returns no rows.
        assertTrue(AccessPolicyUtils.getApplicablePoliciesList(AccessPolicyUtils.getRoleIDSet("2")).isEmpty());
    }
}
