import com.selmedor.xl.client.events.ScheduleItemEvents.tcScheduleItemEvent;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcSCH;

/**
 * The process-task start: runs the event of the schedule item whose key is the argument, as the
 * process engine does, and prints the item's status and reason afterwards.
 */
public class ProcessTaskStart {

    public static void main(String[] args) throws Exception {
        tcDataBase database = new tcDataBase();
        PreparedStatementUtil item = new PreparedStatementUtil();
        item.setStatement(database, "select evt.evt_class, sch.sch_rowver from sch sch, evt evt where sch.evt_key = evt.evt_key and sch.sch_key = ?");
        item.setLong(1, Long.parseLong(args[0]));
        item.execute();
        tcDataSet row = item.getDataSet();
        tcScheduleItemEvent event = (tcScheduleItemEvent) Class.forName(row.getString("evt_class")).getDeclaredConstructor().newInstance();
        event.execute(new tcSCH(database, args[0], row.getByteArray("sch_rowver")));

        item.setStatement(database, "select sch_status, sch_reason from sch where sch_key = ?");
        item.setLong(1, Long.parseLong(args[0]));
        item.execute();
        System.out.println("Status: " + item.getDataSet().getString("sch_status"));
        System.out.println("Reason: " + item.getDataSet().getString("sch_reason"));
    }
}
