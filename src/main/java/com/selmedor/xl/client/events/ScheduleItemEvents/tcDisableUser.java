/*
 * Disables the user of the current orc row, then re-reads that user's status to decide the
 * milestone result. Key lookup loads usr_key and usr_rowver. The save sets usr_status and
 * usr_disabled under an audit reason keyed by the tcDisableUser evt key. The final status check
 * overrides whatever status and reason the save step set, so the milestone reflects the stored row
 * rather than the save result.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Schedule item event that disables the user of the current orc row, then reports whether the
 * user has status Disabled.
 */
public class tcDisableUser extends tcScheduleItemEvent {
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	String isSchStatus = "C";
	String isSchReason;
	String isUsrKey;
	byte[] isUsrRowver;

	public tcDisableUser() {
		setEventName("Disabling the User");
	}

	@Override
	protected void implementation() throws Exception {
		final boolean mbProceed = setKeyValues();
		if (mbProceed) {
			setUserStatus("Disabled");
			// Runs after the save so it sees the row as written; its result replaces any earlier R
			// set by setUserStatus.
			checkUserStatus(isUsrKey);
		}
		updateMilestoneStatus(isSchStatus, isSchReason);
	}

	private boolean setKeyValues() {
		try {
			final String qry = "select usr.usr_key, usr_rowver from orc orc, usr usr where orc.usr_key=usr.usr_key and orc_key = " + getDataObject().getSqlText("orc_key");
			final tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(), qry);
			qds.executeQuery();
			isUsrKey = qds.getString("usr_key");
			isUsrRowver = qds.getByteArray("usr_rowver");
			return true;
		} catch (Exception e) {
			handleError("EVT.VALUES_NOT_RETRIEVED", e);
			isSchStatus = "R";
			isSchReason = "There was an error retrieving the key values: " + e.getMessage();
			return false;
		}
	}

	private void setUserStatus(String psUsrStatus) {
		final tcUSR moUsr = new tcUSR(getDataObject(), isUsrKey, isUsrRowver);
		moUsr.addErrorReceiver(getDataObject());
		moUsr.setString("usr_status", psUsrStatus);
		moUsr.setString("usr_disabled", "1");
		try {
			final tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(),"select evt_key from evt where evt_name='tcDisableUser'");
			qds.executeQuery();
			final AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
			// Push before and pop after the save attribute the audit entry to this event handler.
			engine.pushReason("Event Handler", qds.getLong("evt_key"));
			final boolean mbUsrSaved = moUsr.save();
			engine.popReason();
			moUsr.removeErrorReceiver(getDataObject());
			if (!mbUsrSaved) {
				isSchStatus = "R";
				isSchReason = "The system was unable to set the user status";
			}
		} catch (Exception e) {
			// An exception here is only logged; isSchStatus is left unchanged and checkUserStatus
			// decides the outcome.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDisableUser/setUserStatus",e.getMessage()), e);
		}
	}
	
	private void checkUserStatus(String isUsrKey){
		tcDataSet moDataSet = new tcDataSet();
		// Starts as an empty string so a failed query still leaves a non-null value, which falls
		// to the R branch below.
		String userStatus = "";
		final String qry = "select usr_status,usr_disabled from usr where usr_key="+isUsrKey;
		try{
			moDataSet.setQuery(getDataBase(), qry);
			moDataSet.executeQuery();
			moDataSet.goToRow(0);
			userStatus = moDataSet.getString("usr_status");
		} catch (Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDisableUser/checkUserStatus",e.getMessage()), e);
		}
		// Example: a failed save on a row that already holds Disabled still reports C; a query
		// error leaves "" and reports R.
		if (userStatus.equalsIgnoreCase("Disabled")){
			isSchStatus = "C";
			isSchReason = "User status successfully set to Disabled";
		} else {
			isSchStatus = "R";
			isSchReason = "User status not set to Disabled";
		}
	}
}
