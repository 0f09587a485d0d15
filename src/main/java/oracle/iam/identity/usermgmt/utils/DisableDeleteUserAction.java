/*
 * Ends a user's delegations and reassigns the user's pending workflow tasks. Proxy rules are cut
 * short or removed twice: in the workflow engine through BPELUtils, and in the proxy table through
 * ProxyDAO. The user's login and entity id come from the orchestration parameters, then from the
 * CURRENT_USER inter-event data, or from the id-only constructor, and a missing login is looked up
 * from the id when first needed. Both stores use the same date test: a proxy that started and
 * ended before today's midnight is left alone, one that started before and ends after it is cut to
 * end today, and any other is deleted. removeAllProxy also saves the proxy list it read under
 * "oldProxiesState" in the orchestration's inter-event data.
 */
package oracle.iam.identity.usermgmt.utils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.dao.ProxyDAO;
import oracle.iam.identity.usermgmt.dao.ProxyDTO;
import oracle.iam.identity.usermgmt.internal.api.UserManagerInternal;
import oracle.iam.identity.usermgmt.vo.Proxy;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.utils.Utils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.workflowservice.api.WorkflowService;

public class DisableDeleteUserAction {
	
	/**
	 * System property key for the default task reassignee, also tried with a lower-cased tenant
	 * name and a dot as prefix.
	 */
	private static final String DEFAULT_TASK_REASSIGNEE= "OIG.DefaultTaskReassignee";
	
	private String tenantName = null;

	private String originalUserEntityId;
	private String newProxyUserEntityId;

	private String originalUserLogin;
	private String newProxyUserLogin;

	private Date newProxyStartDate;
	private Date newProxyEndDate;

	private String proxyId;
	
	private Orchestration orchestration = null;
	private String userLogin = null;
	private String userEntityId = null;

	/**
	 * The two orchestration parameters are used first, but if either one is missing, both are
	 * taken from the CURRENT_USER inter-event data when that user is present, so a login given
	 * without an id is replaced.
	 */
	public DisableDeleteUserAction(Orchestration orchestration) {
		super();
		this.orchestration = orchestration;
		
		HashMap<String, Serializable> contextParams = orchestration
				.getParameters();
		this.userLogin = (String) contextParams.get("pxyOrigUserLogin");
		this.userEntityId = (String) contextParams.get("pxyOriginalUserEntityId");
		if (this.userLogin==null || this.userEntityId == null){
			User curUser = orchestration.getInterEventData() == null ? null : (User)orchestration.getInterEventData().get("CURRENT_USER");
			if(curUser != null){
				this.userLogin = curUser.getLogin();
				this.userEntityId = curUser.getEntityId();
			}
		}
		
	}
	
	/**
	 * Only the entity id is known here, and orchestration stays null, so removeAllProxy keeps no
	 * "oldProxiesState" snapshot and the login is fetched on first use.
	 */
	public DisableDeleteUserAction(String entityId) {
		
		this.userEntityId = entityId;
	}

	
	public void removeAllProxy() throws Exception {
		final String METHOD_NAME = "removeAllProxy";
		UserManagerInternal umgr = Platform.getService(UserManagerInternal.class);
		
		if (userLogin==null && userEntityId==null){
			throw UserManagerUtils.createEventFailedException(new Exception(
					"User ID and User Login are null."), METHOD_NAME, "IAM-3050160");
		}

		List<Proxy> proxies = null;
		try {
			if (userLogin==null)
				userLogin = umgr.getUserLogin(userEntityId);
			// A NoSuchUserException is only logged: proxies stays null, so no snapshot is saved,
			// but the rule and row removal below still runs.
			proxies = umgr.getAllProxies(userEntityId, false);
		} catch (NoSuchUserException e) {
			__.LOGGER.log(Level.SEVERE, "NoSuchUserException for Entity",userEntityId);
		} catch (Exception ex) {
			throw UserManagerUtils.createEventFailedException(new Exception(
					"Failed to get the user proxy data."), METHOD_NAME, "IAM-3050160");
		}

		if (this.orchestration!=null && proxies!=null){
			if (this.orchestration.getInterEventData() != null) {
				// The list is cast to Serializable, so the list the user manager returns must be
				// serializable or this throws ClassCastException.
				this.orchestration.getInterEventData().put("oldProxiesState",
						(Serializable) proxies);
			} else {
				HashMap<String, Serializable> ied = new HashMap<String, Serializable>();
				ied.put("oldProxiesState", (Serializable) proxies);
				orchestration.setInterEventData(ied);
			}
		}
		
		// Workflow rules are handled before database rows; on failure the cause, when present, is
		// wrapped instead of the outer exception.
		try{
			removeAllRulesFromSOA(userLogin);
			removeAllProxiesFromDB(userEntityId);
		}catch (Exception e){
			throw UserManagerUtils
				.createEventFailedException(
						e.getCause()==null ? e : e.getCause(),
								METHOD_NAME,
								"IAM-3050160");
		}
	}

	

		

	/**
	 * Picks a reassignee from configuration and moves all of the user's pending tasks to it; an
	 * unset value, an unknown form or an inactive target falls back to the SYSTEM ADMINISTRATORS
	 * role.
	 */
	public void reassignAllTasks() throws Exception {
		final String METHOD_NAME = "reassignAllTasks";
		
		if (userLogin==null && userEntityId==null){
			throw UserManagerUtils.createEventFailedException(new Exception(
					"User ID and User Login are null."), METHOD_NAME, "IAM-3050160");
		}

		UserManagerInternal umgr = Platform.getService(UserManagerInternal.class);

		if (userLogin==null)
			userLogin = umgr.getUserLogin(userEntityId);
		
		String reassignee = this.getDefaultTaskReassignee();
		boolean isRole = false;
		
		if (reassignee == null || reassignee.equals("")){
			__.LOGGER.log(Level.FINEST, "No default assignee configured - Role:System Admnistrators will be used.");
			reassignee = "Role:SYSTEM ADMINISTRATORS";
		}
		
		// The value "manager", in any case, is replaced by "User:<login>" of the first active
		// manager up the chain, or by the administrators role string.
		if (reassignee.toLowerCase().equals("manager")){
			reassignee = this.getActiveManager();
		}
		else if (reassignee.toLowerCase().startsWith("user:") || reassignee.toLowerCase().startsWith("role:")){
			//do nothing
		}else {
			__.LOGGER.log(Level.WARNING, "Invalid default assignee configured "+reassignee+" - Role:SYSTEM ADMINISTRATORS will be used.");
			reassignee = "Role:SYSTEM ADMINISTRATORS";
		}
	
		__.LOGGER.log(Level.FINEST, "All tasks will be reassigned to "+reassignee);
		if (reassignee.toLowerCase().startsWith("role:"))
			isRole=true;

		// Strips the prefix up to the first colon and trims, so "User: approver1 " becomes
		// "approver1" with isRole false.
		reassignee = reassignee.substring(reassignee.indexOf(":") + 1).trim();
		//checking if the reassignee is valid
		if (!this.isReassigneeActive(reassignee, isRole)){
			reassignee="SYSTEM ADMINISTRATORS";
			isRole=true;
		}
		
		WorkflowService wfservice;
		try {
			wfservice = Platform.getService(WorkflowService.class);
			wfservice.reassignAllPendingTasksDefaultReassignee(userLogin, reassignee, isRole);
		} catch (Exception ex) {
			throw UserManagerUtils.createEventFailedException(ex, METHOD_NAME, "IAM-3050160");
		}
	}

	
	/**
	 * A role counts when exactly one role has that name; a user counts when exactly one user has
	 * that login and its status is "Active". Any exception during the search is logged and gives
	 * false.
	 */
	private boolean isReassigneeActive(String reassignee, boolean isRole) {
		boolean isActive=false;
		try {
			if (isRole){
				RoleManagerInternal rmgr = Platform.getService(RoleManagerInternal.class);
				SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_NAME,
						reassignee, SearchCriteria.Operator.EQUAL);
				List<Role> roles = rmgr.search(criteria, null, null);
				if (roles!=null && roles.size()==1){
					//found the matching role
					isActive=true;
				}
			}else{
				UserManagerInternal umgr = Platform.getService(UserManagerInternal.class);
				SearchCriteria criteria = new SearchCriteria(UserManagerConstants.AttributeName.USER_LOGIN.getId(),
						reassignee, SearchCriteria.Operator.EQUAL);
				List<User> users = umgr.search(criteria, null, null);
				if (users!=null && users.size()==1){
					if ("Active".equals(users.get(0).getStatus()))
						isActive=true;
				}
			}
			
		}catch (Exception ex){
			//we will return false
			__.LOGGER.log(Level.WARNING, "The reassignee "+reassignee+" is not valid. SYSTEM ADMINISTRATORS role will be used instead.", ex);
		}
		return isActive;
	}

	/**
	 * Gathers the user's proxy rows for both flag values of getProxyList, then updates or deletes
	 * each one. A non-numeric entity id makes Long.parseLong throw, which removeAllProxy wraps.
	 * Failures on single rows are only logged.
	 */
	private void removeAllProxiesFromDB(String userEntityId) {
		ProxyDAO proxyDAO = ProxyDAO.getInstance();
    	
    	//Get all of the user's proxies by userId
		List<ProxyDTO> proxiesDB = proxyDAO.getProxyList(Long.parseLong(userEntityId), true);
		List<ProxyDTO> proxiesDB2 = proxyDAO.getProxyList(Long.parseLong(userEntityId), false);
		
		// Appends to the list that the DAO returned, so that list must allow additions.
		proxiesDB.addAll(proxiesDB2);
		
		Date today = getTodaysDate();
		
		for(ProxyDTO proxyDTO : proxiesDB){					
			Date startDate = proxyDTO.getStartDate();
			Date endDate = proxyDTO.getEndDate();
			Long proxyId = proxyDTO.getId();
			
			//Check if Proxy is in-Progress. if it, then update its End Date to current date.
			if(isPastProxy(startDate, endDate)){
				continue;
			}else if(isInProgressProxy(startDate, endDate)){
				//update in-progress proxy
				updateProxyInDB(proxyDTO, today);
			
			}else{
				//remove upcoming proxy
				removeProxyInDB(proxyId.toString());
			}								
		}
	}
	

	/**
	 * Gathers the rules this user set up as original user, and the rules that enabled original
	 * users set up naming this user as proxy. usrKeyLoginMap maps each original user's key to the
	 * login whose BPELUtils is used to change that rule, and rules whose pxd_orig_usr_key is not
	 * in the map are skipped.
	 */
	private void removeAllRulesFromSOA(String userLogin) throws WorkflowException {

		BPELUtils bpelUtility = new BPELUtils(userLogin);
		Map<String, String> usrKeyLoginMap = new HashMap<String, String>();
		usrKeyLoginMap.put(userEntityId, userLogin);
		
		
		List<Proxy> proxies = bpelUtility.getProxyListForRemoveAll(
				userLogin);
		try{
		// Guard only: a non-numeric id throws here and is caught below, which skips the proxy-side
		// lookup but still processes the user's own rules.
		Long.parseLong(userEntityId);
		List<String> origUserKeys = this.getListOfOrigUserKeysForProxy(this.userEntityId);
		List<String> origUserLogins = new ArrayList<String>();
		User origUser=null;
		Set<String> retAttrs = new HashSet<String>();
		retAttrs.add("usr_key");
        retAttrs.add("User Login");
        retAttrs.add("usr_disabled");
        UserManagerInternal umgr = Platform.getService(UserManagerInternal.class);
		/*look for users*/
		for (String usrKey : origUserKeys){
			origUser = umgr.getDetails(usrKey, retAttrs, false);
			// Originals whose usr_disabled is "1" are left out, so their rules naming this user
			// are not touched.
			if (!"1".equals(origUser.getUserDisabled())){
				origUserLogins.add(origUser.getLogin());
				usrKeyLoginMap.put(origUser.getEntityId(), origUser.getLogin());
			}
		}
		for(String origUserLogin : origUserLogins){
			try{
		   BPELUtils bpelUtil = new BPELUtils(origUserLogin);
		   proxies.addAll(bpelUtil.getProxyListToProxy(userEntityId, origUserLogin));
			}catch(Exception ex){
				__.LOGGER.log(Level.SEVERE, "DisableDeleteUserAction.removeAllRulesFromSOA : Failed to get the proxies from the orig user : "+origUserLogin);
			}
		}
		}catch (Exception ex){
			__.LOGGER.log(Level.SEVERE, "DisableDeleteUserAction.removeAllRulesFromSOA : Failed to get the proxies to this proxy user : "+userEntityId, ex);
		}
		
		
		
		Date today = getTodaysDate();
		
		for (Proxy proxy : proxies) {
			String origkey = (String)proxy.getAttribute("pxd_orig_usr_key");
			if (!usrKeyLoginMap.containsKey(origkey))
				continue;
			
			Date startDate = (Date) proxy.getAttribute("pxd_start_date");
			Date endDate = (Date) proxy.getAttribute("pxd_end_date");
			String proxyUserLogin = (String) proxy.getAttribute("usr_login");
			String ruleId = (String) proxy.getAttribute("pxd_key");
			
			
			if (isPastProxy(startDate,endDate))
				continue;//nothing to do
			else {
				BPELUtils bpelUtil = new BPELUtils(usrKeyLoginMap.get(origkey));
				// An in-progress rule keeps its start date and gets today's midnight as its new
				// end; any rule that is neither past nor in progress is removed.
				if (isInProgressProxy(startDate, endDate)) {
					
					Map<String, Object> newProxyAttributes = new HashMap<String, Object>();
					newProxyAttributes.put("pxyProxyUserLogin", proxyUserLogin);
					newProxyAttributes.put("proxystartdate", this.getDateInCalendarFromDate(startDate));
					newProxyAttributes.put("proxyenddate", this.getDateInCalendarFromDate(today));
					bpelUtil.updateVacationRule(ruleId,
							newProxyAttributes);
				} else {// Upcoming rule
					bpelUtil.removeRule(ruleId);
				}
			}
		}
	}

	/**
	 * Sets both the end date and the last-updated date to today's midnight; any failure is logged
	 * and not rethrown.
	 */
	private void updateProxyInDB(ProxyDTO proxyDTO, Date today) {
		try{
    		ProxyDAO proxyDAO = ProxyDAO.getInstance();
    		
    		proxyDTO.setEndDate(today);
    		proxyDTO.setLastUpdatedDate(today);
    		
    		proxyDAO.updateProxy(proxyDTO);
    	}catch(Exception e){
    		__.LOGGER.log(Level.SEVERE, "DisableDeleteUserAction.updateProxyInDB : Failed to update proxy in DB : "+proxyDTO, e);
    	}
		
	}
	
	private Calendar getDateInCalendarFromDate(Date date) {
		Calendar tDateCal = Calendar.getInstance();
		tDateCal.setTime(date);
		return tDateCal;
	}
	
	/**
	 * Current time cut to midnight in the default time zone, e.g. 14:35:10.250 becomes
	 * 00:00:00.000 on the same day.
	 */
	private Date getTodaysDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar.getTime();
	}
	
	private void removeProxyInDB(String proxyId) {
		try{
    		ProxyDAO proxyDAO = ProxyDAO.getInstance();
    		//Delete Proxy
    		proxyDAO.deleteProxy(Long.parseLong(proxyId));
    	}catch(Exception e){
    		__.LOGGER.log(Level.SEVERE, "DisableDeleteUserAction.removeProxyInDB : Failed to remove proxy in DB : "+proxyId, e);
    	}
		
	}
	
	/**
	 * Both dates must be strictly before today's midnight, and a null date always gives false.
	 */
	private boolean isPastProxy(Date startDate, Date endDate) {
		Date today = getTodaysDate();
		
		if( (startDate != null && startDate.before(today)) && (endDate != null && endDate.before(today)))	
			return true;
		else
			return false;
	}

	

	/**
	 * A proxy that started yesterday and ends exactly at today's midnight is neither past nor in
	 * progress, because after() is strict, so callers treat it as upcoming and delete it. A null
	 * end date gets the same outcome.
	 */
	private boolean isInProgressProxy(Date startDate, Date endDate) {
		Date today = getTodaysDate();
		
		if( (startDate != null && startDate.before(today)) && (endDate != null && endDate.after(today)))	
			return true;
		else
			return false;
	}

	
	/**
	 * With a non-empty tenant name the tenant-prefixed property is tried first and the global
	 * property is the fallback; otherwise only the global property is read.
	 */
	private String getDefaultTaskReassignee() {
		if(tenantName != null && !tenantName.equals("")){
			String reassignee = Utils.getSystemProperty(tenantName.toLowerCase()+"."+DEFAULT_TASK_REASSIGNEE);
			if(reassignee == null || reassignee.equals("")){
				__.LOGGER.log(Level.FINEST, "DisableDeleteUserAction.getDefaultTaskReassignee - No default assignee configured for the tenant : "+tenantName);
				reassignee = Utils.getSystemProperty(DEFAULT_TASK_REASSIGNEE);
			}
			return reassignee;
		}
		return Utils.getSystemProperty(DEFAULT_TASK_REASSIGNEE);
	}
	

	/**
	 * Follows usr_manager_key upward from this user and returns "User:<login>" for the first
	 * manager whose status is "Active". A missing user or manager key returns the administrators
	 * role string, and any exception is rethrown as an event failure.
	 */
	private String getActiveManager() {
		String activeManager = null;
        try {
        	UserManagerInternal umgr = Platform.getService(UserManagerInternal.class);
        	
        	String currEntity = this.userEntityId;
        	
        	Set<String> retAttrs = new HashSet<String>();
			retAttrs.add("usr_key");
            retAttrs.add("User Login");
            retAttrs.add("Status");
            retAttrs.add("usr_disabled");
            retAttrs.add("usr_manager_key");
            
            User entity = umgr.getDetails(currEntity, retAttrs, false);
            
        	do {
				if (entity == null || entity.equals(""))	
					 return "Role:SYSTEM ADMINISTRATORS";
	
				currEntity = entity.getManagerKey();
				
				if (currEntity == null || currEntity.equals(""))
					 return "Role:SYSTEM ADMINISTRATORS";
				
				 entity = umgr.getDetails(currEntity, retAttrs, false);
				
				if (entity.getStatus().equals("Active")) 
					return "User:"+entity.getLogin();
			}while(true);
		}
		catch (Exception ex) {
			throw UserManagerUtils.createEventFailedException(ex, 
					"getActiveManager", 
					"IAM-3050160");
		}
	}
	
	/**
	 * Returns the keys of the original users who named the given user as their proxy in the pxd
	 * table. Errors are logged and the keys read so far are returned. A SQL NULL key becomes "0"
	 * because getLong returns 0 for it.
	 */
	private List<String> getListOfOrigUserKeysForProxy(String proxyEntityId){
		Connection conn = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    List<String> origUsrKeys = new ArrayList<String>();
	    try {
	        conn = Platform.getOperationalDS().getConnection();
	        stmt = conn.prepareStatement("select pxd_orig_usr_key from pxd where pxd_proxy_key = ?");

	        stmt.setString(1, proxyEntityId);
	        rs = stmt.executeQuery();
	        while (rs.next()) {
	        	String userKey = String.valueOf(rs.getLong("pxd_orig_usr_key"));
	        	origUsrKeys.add(userKey);
	        }
	    } catch (Exception e) {
	       __.LOGGER.logp(Level.SEVERE, "DisableDeleteUserAction", "getListOfOrigUserKeysForProxy",e.getMessage(),e);
	    }
	    finally {
	        // Result set, statement and connection are closed in that order, each in its own try,
	        // so a failing close does not stop the others.
	        try {
	            if (rs != null) {
	                rs.close();
	                rs = null;
	            }
	        } catch (Exception exp) {

	        }
	        try {
	            if (stmt != null) {
	                stmt.close();
	                stmt = null;
	            }
	        } catch (Exception exp) {

	        }
	        try {
	            if (conn != null) {
	                conn.close();
	                conn = null;
	            }
	        } catch (Exception exp) {

	        }
	    }	
	    return origUsrKeys;
	}
	
}
