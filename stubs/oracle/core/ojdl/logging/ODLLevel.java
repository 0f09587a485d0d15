/*
 * Stand-in for the upgrade assistant's logging levels: java.util.logging levels with the names that
 * the upgrade plugin logs at. An incident error ranks above an error, which ranks as SEVERE; a
 * notification ranks as INFO.
 */
package oracle.core.ojdl.logging;

import java.util.logging.Level;

public class ODLLevel extends Level {
    private static final long serialVersionUID = 1L;

    public static final ODLLevel INCIDENT_ERROR = new ODLLevel("INCIDENT_ERROR", 1100);
    public static final ODLLevel ERROR = new ODLLevel("ERROR", 1000);
    public static final ODLLevel NOTIFICATION = new ODLLevel("NOTIFICATION", 800);

    private ODLLevel(String name, int value) {
        super(name, value);
    }
}
