/*
 * Holds the shared names used by the access policy code: database column names, operation and
 * entity labels, provisioning mechanism values, system property keys and metric labels. Every
 * member is a public static final field that callers read directly, and the class keeps no other
 * state. AccessPolicyUtils passes the XL.* keys to SystemConfigurationService.getSystemProperty
 * and reads result columns by POL_NAME and POL_KEY. The String fields are compile-time constants,
 * so Java copies their values into the classes that use them, and changing a value means
 * recompiling those classes too.
 */
package oracle.iam.accesspolicy.utils;

/**
 * Defines constants to be used by AccessPolicy related classes
 */
public class Constants {
    
    /**
     * These operation labels are plain strings, so code that compares them must use exact,
     * case-sensitive equality; each label must stay distinct from the others.
     */
    public static final String ACCOUNT_ENTITY = "Resource";
    public static final String ACCOUNT_OPER_PROVISION = "ACCESS_POLICY_BASED_PROVISION";
    public static final String ACCOUNT_OPER_MODIFY = "ACCESS_POLICY_BASED_MODIFY";
    public static final String ACCOUNT_OPER_REVOKE = "ACCESS_POLICY_BASED_REVOKE";
    public static final String ACCOUNT_OPER_DISABLE = "ACCESS_POLICY_BASED_DISABLE";
    public static final String ACCOUNT_OPER_ENABLE = "ACCESS_POLICY_BASED_ENABLE";
    public static final String ACCOUNT_CHANGE = "ACCOUNT_CHANGE";

    /**
     * The values are column names such as ORC_KEY and OIU_KEY, and they must match the columns the
     * queries return exactly.
     */
    public static final String ACCOUNT_KEY = "ORC_KEY";
    public static final String USER_ACCOUNT_KEY = "OIU_KEY";
    public static final String OBJECT_INSTANCE_KEY = "OBI_KEY";
    public static final String POLICY_ALLOWED_USER_ACCOUNT = "OIU_POLICY_BASED";
    public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String OBJACTION_INAPPLICABLE_ACCOUNT =
        "OIU_POLICY_REVOKE";
    public static final String USER_ACCOUNT_ROWVER = "OIU_ROWVER";
    public static final String OBJECT_INSTANCE_ROWVER = "OBI_ROWVER";
    public static final String USER_ACCOUNT = "OIU";
    public static final String SERVICE_ACCOUNT = "OIU_SERVICEACCOUNT";

    //Constants for Provisioning Mechanism value to be saved in OIU Table
    public static final String OIU_PROV_MECHANISM = "OIU_PROV_MECHANISM";
    /**
     * The mechanism values include spaces, as in "BULK LOAD" and "DIRECT PROVISION", and that
     * space is part of the stored value, so lookups must match the whole string.
     */
    public static final String OIU_PROV_MECHANISM_RECONCILIATION = "RECONCILIATION";
    public static final String OIU_PROV_MECHANISM_BULKLOAD = "BULK LOAD";
    public static final String OIU_PROV_MECHANISM_REQUEST = "REQUEST";
    public static final String OIU_PROV_MECHANISM_DIRECTPROVISION = "DIRECT PROVISION";
    public static final String OIU_PROV_MECHANISM_APHARVESTED = "AP HARVESTED";

    public static final String ENTITLEMENT_MATCHING_ATTRIBUTE =
        "PRF_COLUMNNAME";

    public static final String USER_KEY = "USR_KEY";
    public static final String USER_PROVISIOING_DATE =
        "USR_PROVISIONING_DATE";
    public static final String USER_DEPROVISIONED_DATE =
        "USR_DEPROVISIONED_DATE";
    public static final String USER_POLICY_EVAL_REQUIRED =
        "POLICY_EVAL_NEEDED";
    public static final String USER_POLICY_EVAL_IN_PROGRESS =
        "POLICY_EVAL_IN_PROGRESS";
    public static final String OBJECT_KEY = "OBJ_KEY";
    public static final String OBJECT_NAME = "OBJ_NAME";
    public static final String OBJECT_DENIED_BY_POLICY = "POP_DENIAL";
    public static final String OBJACTION_INAPPLICABLE =
        "POP_REVOKE_OBJECT";
    public static final String ALLOW_OBJECT_FOR_ALL_ORGS = "OBJ_ALLOWALL";
    public static final String ALLOW_MULTIPLE_OBJECT_INSTANCES =
        "OBJ_ALLOW_MULTIPLE";
    public static final String OBJECT_STATUS = "OST_STATUS";

    /**
     * getAllPolicyNames reads each row with getString(POLICY_NAME) and getString(POLICY_KEY) to
     * build its name-to-key map, so these two values must match the column labels of the
     * GET_ALL_POLICIES query.
     */
    public static final String POLICY_KEY = "POL_KEY";
    /**
     * getApplicablePoliciesList keys its result maps with the literals POL_KEY, POL_NAME,
     * POL_REQUEST, POL_RETROFIT_POLICY and POL_PRIORITY. These equal POLICY_KEY, POLICY_NAME,
     * POLICY_PROVISIONED_WITH_REQUEST, POLICY_RETROFIT and POLICY_PRIORITY, so callers can read
     * those maps with these constants.
     */
    public static final String POLICY_PRIORITY = "POL_PRIORITY";
    public static final String POLICY_NAME = "POL_NAME";
    public static final String POLICY_PROVISIONED_WITH_REQUEST =
        "POL_REQUEST";
    public static final String POLICY_RETROFIT = "POL_RETROFIT_POLICY";
    public static final String PARENT_FORM_FIELD_NAME = "POF_FIELD_NAME";
    public static final String PARENT_FORM_FIELD_VALUE = "POF_FIELD_VALUE";
    public static final String CHILD_FORM_FIELD_NAME = "POC_FIELD_NAME";
    public static final String CHILD_FORM_FIELD_VALUE = "POC_FIELD_VALUE";
    public static final String CHILD_FORM_RECORD_NUMBER = "POC_RECORD_NUMBER";
    public static final String POLICY_PROFILE_KEY = "UPP_KEY";
    public static final String POLICY_PROFILE_ROWVER = "UPP_ROWVER";
    public static final String POLICY_PROFILE_ALLOW_LIST =
        "UPP_ALLOW_LIST";
    public static final String POLICY_PROFILE_DENY_LIST = "UPP_DENY_LIST";
    public static final String POLICY_PROFILE_ORG_DENY_LIST =
        "UPP_ORG_NOT_ALLOW_LIST";
    public static final String POLICY_PROFILE_DETAILS_ALLOW_LIST =
        "UPD_ALLOW_LIST";
    public static final String POLICY_PROFILE_DETAILS_DENY_LIST =
        "UPD_DENY_LIST";
    public static final String POLICY_PROFILE_DETAILS_ROWVER =
        "UPD_ROWVER";

    public static final String ARCHIVED_POLICY_PROFILE_KEY = "UPH_KEY";
    public static final String ARCHIVED_POLICY_PROFILE_ALLOW_LIST =
        "UPH_ALLOW_LIST";
    public static final String ARCHIVED_POLICY_PROFILE_DENY_LIST =
        "UPH_DENY_LIST";
    public static final String ARCHIVED_POLICY_PROFILE_ORG_DENY_LIST =
        "UPH_ORG_NOT_ALLOW_LIST";
    public static final String ARCHIVED_POLICY_PROFILE_DETAILS_ALLOW_LIST =
        "UHD_ALLOW_LIST";
    public static final String ARCHIVED_POLICY_PROFILE_DETAILS_DENY_LIST =
        "UHD_DENY_LIST";
    //Form related constants
    public static final String FORM_KEY = "SDK_KEY";
    public static final String FORM_NAME = "SDK_NAME";
    public static final String FORM_ACTIVE_VERSION = "SDK_ACTIVE_VERSION";
    public static final String FORM_FIELD_NAME = "SDC_NAME";
    public static final String FORM_FIELD_LABEL = "SDC_LABEL";
    public static final String FORM_FIELD_TYPE = "SDC_VARIANT_TYPE";
    public static final String FORM_FIELD_VERSION = "SDC_VERSION";

    public static final String CHILD_FORM_KEY = "SDH_CHILD_KEY";

    public static final String FORM_FIELD_PROPERTY_NAME = "SDP_PROPERTY_NAME";
    public static final String FORM_FIELD_PROPERTY_VALUE =
        "SDP_PROPERTY_VALUE";
    public static final String PARENT_FORM_NAME = "PARENT_SDK_NAME";
    public static final String CHILD_FORM_NAME = "CHILD_SDK_NAME";
    public static final String CHILD_SDK_KEY = "CHILD_SDK_KEY";
    public static final String DATE = "DATE";
    public static final String ACCESS_POLICY = "Access Policy";

    public static final String ACCESS_POLICY_DATA = "$AccessPolicyData$";
    public static final String ENCRYPTED_POL_KEY = "ENCRYPTED_POL_KEY";
    /**
     * OLD_USER_STATE holds "CURRENT_USER", not a string built from its own name. Any map or
     * parameter keyed by this constant uses "CURRENT_USER" as the key.
     */
    public static final String OLD_USER_STATE = "CURRENT_USER";
    public static final String NEW_USER_STATE = "NEW_USER_STATE";
    public static final String ACCESS_POLICY_BASED_PROV_REQUEST_TEMPLATE =
        "Access Policy Based Provisioning";
    /**
     * These are system property names. In AccessPolicyUtils a missing property, or any value other
     * than "true" in some letter case, leaves the feature off. For example, a value of "yes" gives
     * false.
     */
    public static final String ALLOW_AP_BASED_MULTIPLE_ACCOUNT_PROVISIONING = "XL.AllowAPBasedMultipleAccountProvisioning";
    public static final String ACCOUNT_DISCRIMINATOR = "Account Discriminator";
    public static final String ALLOW_ENTITLEMENT_REVOKE_IF_NO_LONGER_APPLIES = "XL.AccessPolicyRevokeIfNoLongerAppliesEnhancement";
    public static final String ALLOW_AP_HARVESTING = "XL.AllowAPHarvesting";
    /**
     * isAPHarvestRequestAccount and isAPHarvestDirectProvisionAccount catch every exception. If
     * one of these two properties is undefined, the resulting failure is caught and the method
     * returns false.
     */
    public static final String AP_HARVEST_REQUEST = "XL.APHarvestRequestAccount";
    public static final String AP_HARVEST_DIRECTPROVISION = "XL.APHarvestDirectProvisionAccount";
    public static final String ALLOW_AP_BASED_CONCURRENT_PROCESSING = "XL.AllowAccessPolicyFulfillmentViaMultiThreading";
    public static final String AP_HARVESTING_ALLOW_ACCOUNT_DATA_UPDATE = "XL.APHarvesting.AllowAccountDataUpdate";
    
    public static final String DISABLED = "Disabled";
    /**
     * REVOKE and DISABLE are String codes, not numbers, so they must be compared with equals on
     * strings; comparing them as integers would need an explicit parse.
     */
    public static final String REVOKE="1";
    public static final String DISABLE="2";
    public static final String ORCH_PARAM_ACCOUNT = "Account";
    
    
    //DMS Constants
    public static final String AP_DMS_CATEGORY = "OIM_AccessPolicy";
    /**
     * Each metric label ends with a trailing space that belongs to the value, so a lookup by label
     * text must include it.
     */
    public static final String AP_DMS_PROVISIONING = "No. of account provisioning calls through access policy ";
    public static final String AP_DMS_FAILEDPROVISIONING = "No. of account provisioning calls failed through access policy ";
    public static final String AP_DMS_REVOKEPROVISIONING = "No. of account revoke calls from access policy ";
    public static final String AP_DMS_DISABLEPROVISIONING = "No. of account disable calls from access policy ";
    public static final String AP_DMS_ENABLEPROVISIONING = "No. of account enable calls from access policy ";
    public static final String AP_DMS_MODIFYACCOUNT = "No. of account modification calls from access policy ";
    public static final String JOB_HISTROY_ID = "JOBHISTORYID";
    
    /**
     * isRoleHierarchySupported reads this property and returns true only when its value
     * equalsIgnoreCase "true". A missing property or a missing SystemConfigurationService gives
     * false.
     */
    public static final String ALLOW_ROLE_HIER_EVAL = "XL.AllowRoleHierarchicalPolicyEval";
    /**
     * BATCH_SIZE is declared as an Integer object, so unlike the String fields it is not a
     * compile-time constant, and callers read the field at run time. Arithmetic on it unboxes the
     * value to an int.
     */
    public static final Integer BATCH_SIZE = 990;
}
