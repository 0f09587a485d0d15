/*
 * Disables the organization of the current orc row, together with its active users and active
 * direct child organizations. A guard first decides whether disabling is allowed: a system
 * property can allow it outright, otherwise the organization must have no static user members and
 * no child organizations. When the guard allows it and key lookup succeeded, the organization is
 * saved as Disabled, then its users, then its children. Each step records failures in isSchStatus
 * and isSchReason without stopping the next. Users and children are flagged disabled-by-parent so
 * that tcEnableACT can later restore exactly those.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcACT;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

public class tcDisableACT extends tcScheduleItemEvent {
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	String isSchStatus = "C";
	String isSchReason;
	String isActKey;
	String isDisabledBy;
	byte[] isActRowver;

	public tcDisableACT() {
		setEventName("Disabling the Organization");
	}

	@Override
	protected void implementation() throws Exception {
		// Keys are loaded before the guard runs because canOrgBeDisabled passes isActKey to the
		// organization manager.
		final boolean mbProceed = setKeyValues();
		
		// When the guard says no, nothing is saved, and the milestone reports whatever status key
		// lookup left: C if it succeeded.
		if(!canOrgBeDisabled())
			logger.debug("tcDisableACT.implementation - The organization "+isActKey+" cannot be disabled.");
		else if (mbProceed) {
			logger.debug("tcDisableACT.implementation - The organization "+isActKey+" will be disabled.");
			setOrganizationStatus("Disabled");
			disableUsers();
			disableChildOrganizations();
		}
			
		updateMilestoneStatus(isSchStatus, isSchReason);
	}

	private boolean setKeyValues() {
		try {
			final String qry = "select act.act_key, act_rowver from orc orc, act act where orc.act_key=act.act_key and orc_key="
					+ getDataObject().getSqlText(
							"orc_key");
			final tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(), qry);
			qds.executeQuery();
			isActKey = qds.getString("act_key");
			isActRowver = qds.getByteArray("act_rowver");
			return true;
		} catch (Exception e) {
			handleError("EVT.VALUES_NOT_RETRIEVED", e);
			isSchStatus = "R";
			isSchReason = "There was an error retrieving the key values: "
					+ e.getMessage();
			return false;
		}
	}

	private void setOrganizationStatus(String psActStatus) {
		logger.debug("tcDisableACT.setOrganizationStatus - Disabling an organization : "+isActKey);	
		final tcACT moAct = new tcACT(getDataObject(), isActKey, isActRowver);
		moAct.addErrorReceiver(getDataObject());
		moAct.setString("act_status", psActStatus);
		moAct.setString("act_disabled", "1");
		final AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
		engine.pushReason("Event Handler", moAct.getLong("evt_key"));
		boolean mbActSaved = moAct.save();
		// Popped right after the save, so the reason applies only to this organization change.
		engine.popReason();
		moAct.removeErrorReceiver(getDataObject());
		if (!mbActSaved) {
			isSchStatus = "R";
			// Assigned rather than appended; the reason is still null here because this runs only
			// after a successful key lookup.
			isSchReason = "The system was unable to set the organization status";
		}
	}

	private void disableUsers() {
		try {
			final tcDataSet qds = new tcDataSet();
			// The query already restricts to Active users whose usr_disabled is null or 0; users
			// in any other state are left alone.
			qds
					.setQuery(
							getDataBase(),
							"select usr_key, usr_disabled, usr_rowver from usr where act_key="
									+ isActKey
									+ " and (usr_disabled is null or usr_disabled='0') and usr_status='Active'");
			qds.executeQuery();
			boolean mbUsrsSaved = true;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String msUsrDisabled = qds
						.getString("usr_disabled");
				// A null, 0 or blank usr_disabled counts as enabled.
				if (msUsrDisabled == null || msUsrDisabled.equals("0") || msUsrDisabled.trim().equals("")) {
					logger.debug("tcDisableACT.disableUsers - Disabling a user :"+qds.getString("usr_key"));	
					final tcUSR moUsr = new tcUSR(getDataObject(), qds.getString("usr_key"), qds.getByteArray("usr_rowver"));
					moUsr.addErrorReceiver(getDataObject());
					moUsr.setString("usr_status", "Disabled");
					moUsr.setString("usr_disabled", "1");
					// tcEnableACT selects on this flag, so only users disabled through this
					// cascade are re-enabled along with the parent.
					moUsr.setString("usr_disabled_by_parent", "1");

					final tcDataSet qdsEVTKey = new tcDataSet();
					qdsEVTKey.setQuery(getDataBase(),
							"select evt_key from evt where evt_name='tcDisableACT'");
					qdsEVTKey.executeQuery();
					final AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
					engine.pushReason("Event Handler", qdsEVTKey.getLong("evt_key"));
					// &= lets the loop try every user; a failed save raises one exception after
					// the loop, which the catch turns into appended reason text.
					mbUsrsSaved &= moUsr.save();
					engine.popReason();
					moUsr.removeErrorReceiver(getDataObject());
				}
			}
			if (!mbUsrsSaved)
				throw new Exception("The system was unable to set the status of a user");
		} catch (Exception e) {
			handleError("EVT.ERROR_DISABLING_USERS", e);
			isSchStatus = "R";
			if (isSchReason == null)
				isSchReason = "";
			isSchReason = isSchReason
					+ "There was an error disabling the users: "
					+ e.getMessage();
		}
	}

	private void disableChildOrganizations() {
		try {
			final tcDataSet qds = new tcDataSet();
			qds
					.setQuery(
							getDataBase(),
							"select act_key, act_disabled, act_rowver from act where parent_key="
									+ isActKey
									+ " and (act_disabled is null or act_disabled='0') and act_status='Active'");
			qds.executeQuery();
			boolean mbActsSaved = true;
			for (int i = 0; i < qds.getRowCount(); i++) {
				qds.goToRow(i);
				String msActDisabled = qds
						.getString("act_disabled");
				if (msActDisabled == null || msActDisabled.equals("0") || msActDisabled.trim().equals("")) {
					logger.debug("tcDisableACT.disableChildOrganizations - Disabling a child organization : "+qds.getString("act_key"));	
					final tcACT moAct = new tcACT(getDataObject(), qds.getString("act_key"),
							qds.getByteArray("act_rowver"));
					moAct.setString("act_status", "Disabled");
					moAct.addErrorReceiver(getDataObject());
					moAct.setString("act_disabled", "1");
					// Same disabled-by-parent marker as for users; tcEnableACT reads it back when
					// the parent is enabled again.
					moAct.setString("act_disabled_by_parent","1");
					final AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
					engine.pushReason("Event Handler", moAct.getLong("evt_key"));
					mbActsSaved &= moAct.save();
					engine.popReason();
					moAct.removeErrorReceiver(getDataObject());
				}
			}
			if (!mbActsSaved)
				throw new Exception("The system was unable to set the status of a child organization");
		} catch (Exception e) {
			handleError("EVT.ERROR_DISABLING_CHILDACT", e);
			isSchStatus = "R";
			if (isSchReason == null)
				isSchReason = "";
			isSchReason = isSchReason
					+ "There was an error disabling the child organizations: "
					+ e.getMessage();
		}
	}
	
	/**
	 * Decides whether the organization may be disabled, and returns false on any error. If
	 * property ORG.DisableDeleteActionEnabled is true, it allows disabling at once. Otherwise it
	 * asks the organization manager, under a POLICY context keyed by the tcDisableACT evt key, and
	 * allows disabling only when there are no static user members and no child organizations.
	 */
	private boolean canOrgBeDisabled(){
		String msDisableDeleteActionEnabled = null;
		try{
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(),"select pty_value from pty where pty_keyword='ORG.DisableDeleteActionEnabled'");	
			qds.executeQuery();
			for(int i=0;i<qds.getRowCount();i++){
				qds.goToRow(i);
				// If several pty rows match, the last one read wins; if none match, the value
				// stays null and the manager check decides.
				msDisableDeleteActionEnabled = qds.getString("pty_value");
			}
			logger.debug("tcDisableACT.canOrgBeDisabled - ORG.DisableDeleteActionEnabled = "+msDisableDeleteActionEnabled);
			// Example: "TRUE" or "true" skips the member and child checks entirely; "false", "yes"
			// or null fall through to them.
			if(msDisableDeleteActionEnabled !=null && msDisableDeleteActionEnabled.equalsIgnoreCase("true"))
				return true;
	
				final OrganizationManager orgmgr = Platform.getService(OrganizationManager.class);
				tcDataSet qdsEVTKey = new tcDataSet();
				
				qdsEVTKey.setQuery(getDataBase(),"select evt_key from evt where evt_name='tcDisableACT'");	
				qdsEVTKey.executeQuery();
				// Pushed before the manager calls and popped in finally, so the context is removed
				// on every return path out of the inner try.
				ContextManager.pushContext(String.valueOf(qdsEVTKey.getLong("evt_key")), ContextManager.ContextTypes.POLICY, "Event Handler");
				try
				{
				
					//If organization contains static members, cannot be disabled.
					if(orgmgr.hasStaticUserMembers(isActKey))
					{
						logger.debug("tcDisableACT.canOrgBeDisabled - ORG.DisableDeleteActionEnabled = "+msDisableDeleteActionEnabled+", organization contains StaticMembers. Returning false");
						return false;
					}
					else
					{
						Set<String> retAttrs = new HashSet<String>();
						HashMap<String, Object> configParams = new HashMap<String, Object>();
						List<Organization> listOfChildOrgs = orgmgr.getChildOrganizations(isActKey, retAttrs, configParams);
						// A null list is logged as zero and treated like an empty one.
						logger.info("tcDisableACT.canOrgBeDisabled - ORG.DisableDeleteActionEnabled = "+msDisableDeleteActionEnabled+", number of sub-orgs : " + (listOfChildOrgs==null ? 0 : listOfChildOrgs.size()));
						// A non-empty child list blocks disabling.
						if(listOfChildOrgs!=null && listOfChildOrgs.size()!=0)
						{
							return false;
						}
						else
						{
							logger.debug("tcDisableACT.canOrgBeDisabled - ORG.DisableDeleteActionEnabled = "+msDisableDeleteActionEnabled+", organization contains no StaticMembers" + 
									"or sub-org. Returning true");
							return true;
						}
					}
				}
				catch(Exception anyex)
				{
					// Errors from the manager calls deny the disable; the finally block still pops
					// the context.
					logger.warn("tcDisableACT.canOrgBeDisabled - can't determine for an error. returning false.",anyex);
					return false;
				}
				finally
				{
					ContextManager.popContext();
				}
		}
		catch (Exception ex){
			// Errors before the context push, such as a failed property or evt query, also deny
			// the disable.
			logger.warn("tcDisableACT.canOrgBeDisabled - can't determine for an error. returning false.",ex);
			return false;
		}
	}
}
