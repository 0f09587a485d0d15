package oracle.iam.identity.usermgmt.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.WorkflowServer;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.UserLookupException;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;

/**
 * The vacation rules on the workflow server, as proxies: a rule's id is their pxd_key, its owner's
 * key their pxd_orig_usr_key, its dates their pxd_start_date and pxd_end_date, and its proxy's
 * login their usr_login. Rules are updated and removed as the user this is made for.
 */
public class BPELUtils {

    private final String userLogin;

    public BPELUtils(String userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * All the rules of the user of that login.
     */
    public List<Proxy> getProxyListForRemoveAll(String userLogin) throws WorkflowException {
        return getProxies(userLogin, null);
    }

    /**
     * The rules of origUserLogin that name the user of proxyUserKey as proxy.
     */
    public List<Proxy> getProxyListToProxy(String proxyUserKey, String origUserLogin) throws WorkflowException {
        return getProxies(origUserLogin, lookUp(proxyUserKey, false).getLogin());
    }

    /**
     * Sets the rule's proxy (pxyProxyUserLogin) and its dates (proxystartdate and proxyenddate,
     * Calendars).
     */
    public void updateVacationRule(String ruleId, Map<String, Object> attributes) throws WorkflowException {
        WorkflowServer.updateVacationRule(userLogin, ruleId, (String) attributes.get("pxyProxyUserLogin"),
                ((Calendar) attributes.get("proxystartdate")).getTime(), ((Calendar) attributes.get("proxyenddate")).getTime());
    }

    public void removeRule(String ruleId) throws WorkflowException {
        WorkflowServer.removeVacationRule(userLogin, ruleId);
    }

    /**
     * The owner's rules, all of them or, given a proxy's login, those naming that proxy.
     */
    private List<Proxy> getProxies(String owner, String proxyLogin) throws WorkflowException {
        List<Proxy> proxies = new ArrayList<Proxy>();
        for (WorkflowServer.VacationRule rule : WorkflowServer.getVacationRules(owner)) {
            if (proxyLogin == null || proxyLogin.equals(rule.getProxy())) {
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put("pxd_key", rule.getId());
                attributes.put("pxd_orig_usr_key", lookUp(owner, true).getEntityId());
                attributes.put("pxd_start_date", rule.getStartDate());
                attributes.put("pxd_end_date", rule.getEndDate());
                attributes.put("usr_login", rule.getProxy());
                proxies.add(new Proxy(attributes));
            }
        }
        return proxies;
    }

    private User lookUp(String key, boolean isUserLogin) throws WorkflowException {
        try {
            return Platform.getService(UserManagerInternal.class).getDetails(key, null, isUserLogin);
        } catch (NoSuchUserException | UserLookupException e) {
            throw new WorkflowException("The user " + key + " cannot be looked up", e);
        }
    }
}
