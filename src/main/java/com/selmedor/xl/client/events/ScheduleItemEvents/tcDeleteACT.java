/*
 * Marks the organization of the current orc row Deleted, then cascades the Deleted status to its
 * users and to its direct child organizations. The act key and row version are read first, and
 * each later step works from those fields. A failing step switches isSchStatus to R and appends
 * its text to isSchReason. Both cascades run even if the other fails; if any step fails, the
 * organization status is rewritten as Delete Failed. The milestone is then updated with the
 * collected status and reason.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcACT;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;

public class tcDeleteACT extends tcScheduleItemEvent
{
	/**
	 * Milestone status handed to updateMilestoneStatus; it stays C unless a step fails and sets R.
	 */
	String isSchStatus = "C";
	String isSchReason;
	String isActKey;
	byte[] isActRowver;
	
	
	public tcDeleteACT()
	{
		setEventName("Deleting the Organization");
	}

	@Override
	protected void implementation() throws Exception
	{
		boolean mbProceed = setKeyValues();
		if(mbProceed)
		{
			setOrganizationStatus("Deleted");
			boolean mbUsersDeleted = deleteUsers();
			boolean mbChildActsDeleted = deleteChildOrganizations();
			// Non-short-circuit and; both cascades have already run, so this only combines their
			// results, and either false leads to Delete Failed.
			mbProceed = mbUsersDeleted & mbChildActsDeleted;
			
		}
		if(!mbProceed)
			setOrganizationStatus("Delete Failed");
		updateMilestoneStatus(isSchStatus, isSchReason);
		
	}
	
	private boolean setKeyValues()
	{
		try
		{
			// Reads act_key and act_rowver of the organization joined to the current orc row.
			String qry = "select act.act_key, act_rowver from orc orc, act act where orc.act_key=act.act_key and orc_key = " + getDataObject().getSqlText("orc_key");
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(),qry);
			qds.executeQuery();
			isActKey = qds.getSqlText("act_key");
			isActRowver = qds.getByteArray("act_rowver");
			return true;
		}
		catch(Exception e)
		{
			handleError("EVT.VALUES_NOT_RETRIEVED", e);
			isSchStatus = "R";
			// Assigned rather than appended, since this is the first step that can set a reason.
			isSchReason = "There was an error retrieving the key values: " + e.getMessage();
			return false;
		}
	}
	
	private void setOrganizationStatus(String psActStatus)
	{
		tcACT moAct = new tcACT(getDataObject(), isActKey, isActRowver);
		moAct.addErrorReceiver(getDataObject());
		moAct.setString("act_status",psActStatus);
		boolean mbActSaved = moAct.save();
		// A later status save, such as Delete Failed, goes against the version this save wrote.
		isActRowver = moAct.getRowver();
		moAct.removeErrorReceiver(getDataObject());
		if(!mbActSaved)
		{
			isSchStatus =  "R";
			// Later failures are appended with no separator. For example, a failed key lookup
			// followed by a failed Delete Failed save gives the lookup message run straight into
			// this one.
			if(isSchReason==null)
				isSchReason = "";
			isSchReason = isSchReason + "The system was unable to set the organization status";
		}
		
	}
	
	private boolean deleteUsers()  
	{
		try
		{
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(),"select usr_key, usr_status, usr_rowver from usr where act_key="+isActKey);
			qds.executeQuery();
			boolean mbUsrsSaved = true;
			for(int i = 0; i<qds.getRowCount(); i++)
			{
				qds.goToRow(i);
				String msUsrStatus = qds.getString("usr_status");
				// Users already Deleted are skipped, so a rerun only touches the rest.
				if(!msUsrStatus.equalsIgnoreCase("Deleted"))
				{
					tcUSR moUsr = new tcUSR(getDataObject(), qds.getString("usr_key"),qds.getByteArray("usr_rowver"));
					moUsr.addErrorReceiver(getDataObject());
					moUsr.setString("usr_status","Deleted");
					
					tcDataSet qdsEvtKey = new tcDataSet();
			 		qdsEvtKey.setQuery(getDataBase(),"select evt_key from evt where evt_name='tcDeleteACT'");
			 		qdsEvtKey.executeQuery();
			 		// Push before and pop after the save, so the audit entry for this user change
			 		// carries the evt key of the tcDeleteACT handler.
			 		AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
		    		 engine.pushReason("Event Handler", qdsEvtKey.getLong("evt_key")); 
		    					    	
					// &= keeps the loop going after a failed save, so every remaining user is
					// still tried; the failure surfaces once, after the loop, as an exception.
					mbUsrsSaved &= moUsr.save();
					
					engine.popReason();
					moUsr.removeErrorReceiver(getDataObject());
				}
			}
			if(!mbUsrsSaved)
				throw new Exception("The system was unable to set the status of a user");
			return true;
		}
		catch(Exception e)
		{
			handleError("EVT.ERROR_DELETING_USERS", e);
			isSchStatus = "R";
			if(isSchReason==null)
				isSchReason = "";
			isSchReason = isSchReason + "There was an error deleting the users: " + e.getMessage();
			return false;
		}
	}
	
	private boolean deleteChildOrganizations()
	{
		try
		{
			tcDataSet qds = new tcDataSet();
			// Only direct children whose parent_key equals this act key are updated here.
			qds.setQuery(getDataBase(),"select act_key, act_status, act_rowver from act where parent_key="+isActKey);
			qds.executeQuery();
			boolean mbActsSaved = true;
			for(int i = 0; i<qds.getRowCount(); i++)
			{
				qds.goToRow(i);
				String msActStatus = qds.getString("act_status");
				if(!msActStatus.equalsIgnoreCase("Deleted"))
				{
					tcACT moAct = new tcACT(getDataObject(), qds.getString("act_key"), qds.getByteArray("act_rowver"));
					moAct.addErrorReceiver(getDataObject());
					moAct.setString("act_status","Deleted");
					// Same pattern as users: every child is attempted, and one exception after the
					// loop reports any failed save.
					mbActsSaved &= moAct.save();
					moAct.removeErrorReceiver(getDataObject());
				}
			}
			if(!mbActsSaved)
				throw new Exception("The system was unable to set the status of a child organization");
			return true;
		}
		catch(Exception e)
		{
			handleError("EVT.ERROR_DELETING_CHILDACT", e);
			isSchStatus = "R";
			if(isSchReason==null)
				isSchReason = "";
			isSchReason = isSchReason + "There was an error disabling the child organizations: " + e.getMessage();
			return false;
		}	
	}
}
