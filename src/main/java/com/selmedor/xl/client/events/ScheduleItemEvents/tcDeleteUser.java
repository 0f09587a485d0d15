/*
 * Reports the milestone for a user deletion step as C with no reason, changing no data.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

public class tcDeleteUser extends tcScheduleItemEvent

{
	String schStatus = "C";
	String schReason = null;
	public tcDeleteUser()
	{
		setEventName("Deleting User");
	}

	@Override
	protected void implementation() throws Exception
	{

		updateMilestoneStatus(schStatus, schReason);

	}
}
