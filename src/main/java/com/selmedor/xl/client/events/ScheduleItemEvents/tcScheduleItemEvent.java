package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcSCH;

/**
 * The base of a process-task event: the process engine runs it on a schedule item, and the event
 * writes the item's status and reason.
 */
public abstract class tcScheduleItemEvent {
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	private String isEventName;
	private tcSCH ioDataObject;

	protected void setEventName(String psEventName) {
		isEventName = psEventName;
	}

	protected abstract void implementation() throws Exception;

	/**
	 * The entry that the process engine calls: runs this event on the schedule item.
	 */
	public void execute(tcSCH poScheduleItem) throws Exception {
		ioDataObject = poScheduleItem;
		logger.debug("tcScheduleItemEvent.execute - " + isEventName);
		implementation();
	}

	/**
	 * The data object of the schedule item being run.
	 */
	protected tcSCH getDataObject() {
		return ioDataObject;
	}

	protected tcDataBase getDataBase() {
		return ioDataObject.getDataBase();
	}

	protected void handleError(String psCode) {
		ioDataObject.handleError(psCode, null);
	}

	protected void handleError(String psCode, Exception poException) {
		ioDataObject.handleError(psCode, poException);
	}

	/**
	 * Writes the status and the reason onto the schedule item's row.
	 */
	protected void updateMilestoneStatus(String psStatus, String psReason) {
		ioDataObject.setString("sch_status", psStatus);
		ioDataObject.setString("sch_reason", psReason);
		ioDataObject.save();
	}
}
