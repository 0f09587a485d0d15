package oracle.iam.accesspolicy.utils;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import javax.sql.DataSource;

import oracle.iam.accesspolicy.impl.util.AccessPolicyUtil;
import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.Platform;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Static helpers read access-policy system properties and policy rows. The instance methods keep
 * no state, so any instance gives the same answers.
 */
public class AccessPolicyUtils {

    /**
     * Filled on first use by getDataSource() and reused for the rest of the class's lifetime.
     */
    private static DataSource dataSource;
    /**
     * Built on first use over the cached DataSource and reused afterwards.
     */
    private static NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * NamedParameterJdbcTemplate expands :eidlist into one bind placeholder per list element.
     * DISTINCT keeps a policy attached to several of the roles from showing up once per role. Rows
     * come back highest priority first.
     */
    private static final String QUERY_ENTITYID_BATCH_STMT = "SELECT DISTINCT POL.POL_KEY, POL.POL_NAME, POL.POL_REQUEST,\n" +
            "POL.POL_PRIORITY,POL.POL_RETROFIT_POLICY FROM POL INNER JOIN POG\n" +
            "ON POG.POL_KEY=POL.POL_KEY\n" +
            "WHERE POG.UGP_KEY IN (:eidlist) ORDER BY POL.POL_PRIORITY DESC";
    
    /**
     * Returns true if multiple account provisioning using APBPE is supported,
     * i.e. the XL.AllowAPBasedMultipleAccountProvisioning system property is
     * set to true.
     *
     * @return boolean
     */
    public boolean isMultipleAccountProvisioningSupported(){
        // Stays false when the property cannot be read.
        boolean allowMultipleAccountProvisioning = false;
        SystemConfigurationService sysConfigService=Platform.getService(SystemConfigurationService.class);
        try{
            // Boolean.parseBoolean is true only for "true" in any letter case, so any other value,
            // or null, means off; so does a property that is not defined.
            SystemProperty sysProp = sysConfigService.getSystemProperty(Constants.ALLOW_AP_BASED_MULTIPLE_ACCOUNT_PROVISIONING);
            allowMultipleAccountProvisioning=sysProp!=null && Boolean.parseBoolean(sysProp.getPtyValue());
        } catch(SystemConfigurationServiceException e){
            __.LOGGER.log(Level.WARNING, "IAM-4030050",e);
        }
        return allowMultipleAccountProvisioning;
    }
    
    /**
     * Returns true if revoke of entitlements that no longer apply is enabled
     *
     * @return boolean
     */
    public boolean isEntitlementRevokeIfNoLongerAppliesSupported(){
        boolean allowEntitlementRevokeIfNoLongerApplies = false;
        SystemConfigurationService sysConfigService=Platform.getService(SystemConfigurationService.class);
        try{
            SystemProperty sysProp = sysConfigService.getSystemProperty(Constants.ALLOW_ENTITLEMENT_REVOKE_IF_NO_LONGER_APPLIES);
            allowEntitlementRevokeIfNoLongerApplies=sysProp!=null && Boolean.parseBoolean(sysProp.getPtyValue());
        } catch(SystemConfigurationServiceException e){
            __.LOGGER.log(Level.WARNING, "IAM-4030050",e);
        }
        return allowEntitlementRevokeIfNoLongerApplies;
    }
    
    /**
     * Returns true if account harvesting through APBE is supported,
     * i.e. the XL.AllowAPHarvesting system property is set to true.
     * @return boolean
     */
    public boolean isAPHarvestingSupported(){
        boolean allowAPHarvesting = false;
        SystemConfigurationService sysConfigService=Platform.getService(SystemConfigurationService.class);
        try{
            SystemProperty sysProp = sysConfigService.getSystemProperty(Constants.ALLOW_AP_HARVESTING);
            allowAPHarvesting=sysProp!=null && Boolean.parseBoolean(sysProp.getPtyValue());
        } catch(Exception e){
            if (!(e instanceof SystemConfigurationServiceException)) {
                throw (RuntimeException) e;
            }
            __.LOGGER.log(Level.WARNING, "IAM-4030050",e);
        }
        return allowAPHarvesting;
    }
    /**
     * Returns true if evaluations are done for accounts
     * for which action found as Harvest - Direct Provision
     */
    public boolean isAPHarvestDirectProvisionAccount(){
        boolean result = false;
        SystemConfigurationService sysConfigService=Platform.getService(SystemConfigurationService.class);
        // Every exception, runtime ones included, is swallowed here, and the flag reads as false.
        try{
            result=Boolean.parseBoolean(sysConfigService.getSystemProperty(Constants.AP_HARVEST_DIRECTPROVISION).getPtyValue());
        } catch(Exception e){
        }
        return result;
        
    }
    
    /**
     * Returns true if it is allowed to discover accounts
     * for which no corresponding account found in Denormalized/Normalized.
     */
    public boolean isAPHarvestRequestAccount(){
        boolean result = false;
        SystemConfigurationService sysConfigService=Platform.getService(SystemConfigurationService.class);
        // As above, any failure leaves the result false.
        try{
            result=Boolean.parseBoolean(sysConfigService.getSystemProperty(Constants.AP_HARVEST_REQUEST).getPtyValue());
        } catch(Exception e){
        }
        return result;
    }
    
    /**
     * Returns true if account data can be updated during account harvesting through APBE
     * 
     * @return boolean
     */
    public boolean isUpdateAccountDataSupportedForAPHarvesting(){
        boolean allowAccountDataUpdateAPHarvesting = false;
        
        SystemConfigurationService sysConfigService=Platform.getService(SystemConfigurationService.class);
        
        SystemProperty sysProp = null;
        try{
            // On failure sysProp stays null and the flag stays false. The message goes to standard
            // output, not to the logger.
            sysProp = sysConfigService.getSystemProperty(Constants.AP_HARVESTING_ALLOW_ACCOUNT_DATA_UPDATE);
        }
        catch(SystemConfigurationServiceException e){
            System.out.println("Exception while fetching Property AP_HARVESTING_ALLOW_ACCOUNT_DATA_UPDATE. Exception: " + e.getLocalizedMessage());
        }
        
        if(sysProp != null) {
            allowAccountDataUpdateAPHarvesting = Boolean.parseBoolean(sysProp.getPtyValue());
        }
        return allowAccountDataUpdateAPHarvesting;
    }
    
    /**
     * Returns all access policies defined in OIM as a Map object
     * where Map key is the policy name
     * and Map value is the policy key that matches the policy name
     * @return allpolicies
     * @throws tcDataSetException
     * @throws tcDataAccessException
     */
    public static Map<String,String> getAllPolicyNames() throws tcDataSetException, tcDataAccessException{
        // Keyed by name, so if two rows share a name, the later row's key wins. No rows gives an
        // empty map.
        Map<String, String> allPolicies = new HashMap<String, String>();
        PreparedStatementUtil pstmt = new PreparedStatementUtil();
        pstmt.setStatement(AccessPolicyUtil.getDatabase(),AccessPolicyUtil.getQuery("GET_ALL_POLICIES"));
        pstmt.execute();
        tcDataSet allPoliciesDS = pstmt.getDataSet();
        // Column labels come from Constants and must match the names returned by the
        // GET_ALL_POLICIES query.
        for(int i=0;i<allPoliciesDS.getRowCount();i++){
            allPoliciesDS.goToRow(i);
            allPolicies.put(allPoliciesDS.getString(Constants.POLICY_NAME), allPoliciesDS.getString(Constants.POLICY_KEY));
        }
        return allPolicies;
    }
    
    /**
     * Method parses the comma separated string of object names and returns 
     * a Vector of names, stripping a trailing [policy] or [policy:...] suffix
     * from an object name when it names an existing access policy
     * @param commaSeparatedStr
     * @return objVector
     * @throws tcDataSetException
     * @throws tcDataAccessException
     */
    public static Vector getObjectNameVector(String commaSeparatedStr) throws tcDataSetException, tcDataAccessException{
        Vector objVector = new Vector();
        // Null or empty input gives an empty Vector without touching the database.
        if(commaSeparatedStr != null && commaSeparatedStr.length() > 0){
            // StringTokenizer skips empty tokens, so "a,,b" yields 2 entries, not 3. The count is
            // taken before the loop consumes tokens.
            StringTokenizer tok = new StringTokenizer(commaSeparatedStr,",");
            String curRes = null;
            int policyIndex = -1;
            int endPolicyIndex = -1;
            int tokens = tok.countTokens();
            if(tokens > 0){
                // Loaded once per call, only when there is at least one token.
                Map<String,String> allPolicies = getAllPolicyNames();
                for(int i=0;i<tokens;i++){
                    curRes = tok.nextToken();
                    // Only the last "[" group is examined. For "Res [x] [Pol1]", only "Pol1" is
                    // checked.
                    policyIndex = curRes.lastIndexOf("[");
                    if(policyIndex != -1){
                        endPolicyIndex = curRes.indexOf("]",policyIndex); 
                        if(endPolicyIndex != -1){
                            // The name is trimmed before the colon split. So "[ Pol1 :a]" becomes
                            // "Pol1 " with a trailing space and does not match "Pol1".
                            String policyName = curRes.substring(policyIndex+1,endPolicyIndex).trim();
                            int colonIndex = policyName.indexOf(":");
                            if(colonIndex != -1){
                                policyName = policyName.substring(0,colonIndex);
                            }
                            // The match is case-sensitive, as a HashMap lookup is. "Res A
                            // [Pol1:x]" becomes "Res A" when Pol1 exists. "Res A [Other]" stays
                            // whole when Other is not a policy. Any text after "]" is dropped
                            // together with the suffix.
                            if(allPolicies.containsKey(policyName)){
                                objVector.addElement(curRes.substring(0,policyIndex).trim());
                            }
                            else{
                                objVector.addElement(curRes.trim());
                            }
                        }
                        else{
                            objVector.addElement(curRes.trim());
                        }
                    }
                    else{
                        objVector.addElement(curRes.trim());
                    }
                }
            }
        } 
        return objVector;
    }
    
    /**
     * Returns true if Role Hierarchy is supported.
     *
     * @return boolean
     */
    public static boolean isRoleHierarchySupported() {
        // False when the service is missing, the property is missing, the read throws, or the
        // value is not "true" in some letter case.
        boolean val = false;
        SystemConfigurationService scs;
        try{
            scs=Platform.getService(SystemConfigurationService.class);
            if (scs != null) {
                SystemProperty prop = scs.getSystemProperty(Constants.ALLOW_ROLE_HIER_EVAL);
                if(prop!=null) {
                    String stringVal = prop.getPtyValue();
                    if (stringVal.equalsIgnoreCase("true")) {
                        val = true;
                    } 
                }
            }

        }

        catch(SystemConfigurationServiceException e){
        }
        return val;
    }
    
    /**
     * Lazily built over getDataSource(), so the first call also fixes the DataSource.
     */
    private static NamedParameterJdbcTemplate getNamedParameterJDBCTemplate() {
        if (null == namedParameterJdbcTemplate) {
            namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(getDataSource());
        }
        return namedParameterJdbcTemplate;
    }
    
    private static DataSource getDataSource() {
        if (null == dataSource) {
            dataSource = Platform.getOperationalDS();
        }
        return dataSource;
    }
    
    /**
     * Returns the policies assigned to any of the given role keys,
     * ordered by descending policy priority.
     * @param rList role keys
     * @return list of policy attribute maps
     */
    public static List<Map<String,String>> getApplicablePoliciesList(List<Long> rList) {
        // The LinkedList keeps the query order, highest POL_PRIORITY first.
        List<Map<String, String>> retList = new LinkedList<Map<String, String>>();
        // An empty IN list is no valid SQL; no roles means no policies.
        if (rList.isEmpty()) {
            return retList;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eidlist", rList);
        // Each element of rList is bound as a separate value in the IN list.
        List<Map<String, Object>> rows = getNamedParameterJDBCTemplate().queryForList(QUERY_ENTITYID_BATCH_STMT, params);
        if (rows != null) {
            for (Map row : rows) {
                Map<String,String> m = new HashMap<String,String>();
                // The numeric columns are read as BigDecimal and turned into long, then into text.
                // A priority of 10 is stored as "10".
                Long l = ((BigDecimal)row.get("POL_KEY")).longValue();
                // The map keys are literal column names and match the POLICY_* constants in
                // Constants.
                m.put("POL_KEY", Long.toString(l));
                m.put("POL_NAME", (String)row.get("POL_NAME"));
                m.put("POL_REQUEST", (String) row.get("POL_REQUEST"));
                m.put("POL_RETROFIT_POLICY", (String) row.get("POL_RETROFIT_POLICY"));
                Long p= ((BigDecimal)row.get("POL_PRIORITY")).longValue();
                m.put("POL_PRIORITY", Long.toString(p));
                retList.add(m);
            }
        }
        return retList;
    }
    
    /**
     * Returns the keys of the roles the user is a member of,
     * including indirect memberships.
     * @param userKey
     * @return role keys
     * @throws UserMembershipException
     */
    public static List<Long> getRoleIDSet(String userKey) throws UserMembershipException {
        List<Long> roleList = new LinkedList<Long>();
        RoleManager roleManager = Platform.getService(RoleManager.class);
        // The result keeps the order of the memberships returned, and each entity id is converted
        // to a Long.
        List<Role> roles = roleManager.getUserMemberships(userKey, true);
        for (Role r : roles) {
            roleList.add(Long.valueOf(r.getEntityId()));
        }
        return roleList;
    }
}
