/*
 * Re-enables the organization of the current orc row, plus the users and direct child
 * organizations that were disabled because this organization was. Key lookup also reads
 * act_disabled_by_parent. An organization that was itself disabled by its parent is refused and
 * written back as Disabled, so it can only come back through its parent. Otherwise the
 * organization is saved Active, then its cascade-disabled users, then its cascade-disabled
 * children. Each step appends failures to isSchReason without stopping the next.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcACT;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;

public class tcEnableACT extends tcScheduleItemEvent
{
	String isSchStatus = "C";
	String isSchReason;
	String isActKey;
	/**
	 * Holds act_disabled_by_parent of this organization; 1 means the disable came from a parent
	 * cascade.
	 */
	String isDisabledByParent;
	byte[] isActRowver;
	
	
	public tcEnableACT()
	{
		setEventName("Enabling the Organization");
	}

	@Override
	protected void implementation() throws Exception
	{
		boolean mbProceed = setKeyValues();
		if(mbProceed)
		{
			// Checked only after keys load, since it reads isDisabledByParent set there.
			mbProceed = checkEnableAllowed();
			if(mbProceed)
			{
				setOrganizationStatus("Active");
				enableUsers();
				enableChildOrganizations();
			}
			else
				resetToDisabled();
		}
		updateMilestoneStatus(isSchStatus, isSchReason);
	}
	
	private boolean setKeyValues()
	{
		try
		{
			String qry = "select act.act_key, act_disabled_by_parent, act_rowver from orc orc, act act where orc.act_key=act.act_key and orc_key=" + getDataObject().getSqlText("orc_key");
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(),qry);
			qds.executeQuery();
			isActKey = qds.getSqlText("act_key");
			isActRowver = qds.getByteArray("act_rowver");
			isDisabledByParent = qds.getString("act_disabled_by_parent");
			return true;
		}
		catch(Exception e)
		{
			handleError("EVT.VALUES_NOT_RETRIEVED", e);
			isSchStatus = "R";
			isSchReason = "There was an error retrieving the key values: " + e.getMessage();
			return false;
		}
	}
	
	private boolean checkEnableAllowed()
	{
		// The value is trimmed before comparing. Null, or any value other than 1, allows enabling:
		// " 1" is refused, while "0" or null is allowed.
		if(isDisabledByParent!=null && isDisabledByParent.trim().equals("1"))
		{
			handleError("EVT.ACT_DISABLED_BY_ACT");
			isSchStatus = "R";
			isSchReason = "Cannot enable this organization as it was disabled due to parent organization being disabled";
			return false;
		}
		else
			return true;
	}
	
	private void setOrganizationStatus(String psActStatus)
	{
		tcACT moAct = new tcACT(getDataObject(), isActKey, isActRowver);
		moAct.addErrorReceiver(getDataObject());
		moAct.setString("act_status",psActStatus);
		moAct.setString("act_disabled","0");
		boolean mbActSaved = moAct.save();
		moAct.removeErrorReceiver(getDataObject());
		if(!mbActSaved)
		{
			isSchStatus =  "R";
			isSchReason = "The system was unable to set the organization status";
		}
	}
	
	private void enableUsers()  
	{
		try
		{
			tcDataSet qds = new tcDataSet();
			// Only users with both usr_disabled and usr_disabled_by_parent set to 1 are picked,
			// which are the ones the parent disable cascaded to; users disabled on their own stay
			// disabled.
			qds.setQuery(getDataBase(),"select usr_key, usr_disabled, usr_rowver from usr where act_key="+isActKey+" and usr_disabled='1' and usr_disabled_by_parent='1'");
			qds.executeQuery();
			boolean mbUsrsSaved = true;
			for(int i = 0; i<qds.getRowCount(); i++)
			{
				qds.goToRow(i);
				String msUsrDisabled = qds.getString("usr_disabled");
				if(msUsrDisabled.equals("1"))
				{
					tcUSR moUsr = new tcUSR(getDataObject(), qds.getString("usr_key"),qds.getByteArray("usr_rowver"));
					moUsr.addErrorReceiver(getDataObject());
					moUsr.setString("usr_status","Active");
					moUsr.setString("usr_disabled","0");
					// Clearing the flag to null means a later enable will not pick this user again
					// unless a new cascade sets it.
					moUsr.setNull("usr_disabled_by_parent", true);
					
					tcDataSet qdsEVTKey = new tcDataSet();
					qdsEVTKey.setQuery(getDataBase(),"select evt_key from evt where evt_name='tcEnableACT'");
					qdsEVTKey.executeQuery();
					AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
					    engine.pushReason("Event Handler", qdsEVTKey.getLong("evt_key")); 
					
					// &= keeps trying the remaining users after a failed save; one exception after
					// the loop reports the failure.
					mbUsrsSaved &= moUsr.save();
						    		 				
					engine.popReason();
					moUsr.removeErrorReceiver(getDataObject());
				}
			}
			if(!mbUsrsSaved)
				throw new Exception("The system was unable to set the status of a user");
		}
		catch(Exception e)
		{
			handleError("EVT.ERROR_ENABLING_USERS", e);
			isSchStatus = "R";
			if(isSchReason==null)
				isSchReason = "";
			isSchReason = isSchReason + "There was an error enabling the users: " + e.getMessage();
		}
	}

	private void enableChildOrganizations()
	{
		try
		{
			tcDataSet qds = new tcDataSet();
			// Same rule for children: only direct children disabled through the parent cascade are
			// restored.
			qds.setQuery(getDataBase(),"select act_key, act_disabled, act_rowver from act where parent_key="+isActKey+" and act_disabled='1' and act_disabled_by_parent='1'");
			qds.executeQuery();
			boolean mbActsSaved = true;
			for(int i = 0; i<qds.getRowCount(); i++)
			{
				qds.goToRow(i);
				String msActDisabled = qds.getString("act_disabled");
				if(msActDisabled.equals("1"))
				{
					tcACT moAct = new tcACT(getDataObject(), qds.getString("act_key"), qds.getByteArray("act_rowver"));
					moAct.addErrorReceiver(getDataObject());
					moAct.setString("act_status","Active");
					moAct.setString("act_disabled","0");
					// Clearing the marker lets this child's own later enable pass
					// checkEnableAllowed.
					moAct.setNull("act_disabled_by_parent", true);
					mbActsSaved &= moAct.save();
					moAct.removeErrorReceiver(getDataObject());
				}
			}
			if(!mbActsSaved)
				throw new Exception("The system was unable to set the status of a child organization");
		}
		catch(Exception e)
		{
			handleError("EVT.ERROR_ENABLING_CHILDACT", e);
			isSchStatus = "R";
			if(isSchReason==null)
				isSchReason = "";
			isSchReason = isSchReason + "There was an error enabling the child organizations: " + e.getMessage();
		}	
	}
	
	/**
	 * Writes the organization back as Disabled with act_disabled set to 1 after a refused enable,
	 * using the row version read at key lookup.
	 */
	private void resetToDisabled()
	{
		tcACT moAct = new tcACT(getDataObject(), isActKey, isActRowver);
		moAct.addErrorReceiver(getDataObject());
		moAct.setString("act_status","Disabled");
		moAct.setString("act_disabled","1");
		boolean mbActSaved = moAct.save();
		moAct.removeErrorReceiver(getDataObject());
		if(!mbActSaved)
		{
			// isSchReason already holds the refusal text from checkEnableAllowed, so the newline
			// separates the two messages.
			isSchReason = isSchReason + "\nThe system was unable to reset the organization back to disabled";
		}
	}
}
