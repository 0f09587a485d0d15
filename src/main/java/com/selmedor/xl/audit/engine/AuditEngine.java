package com.selmedor.xl.audit.engine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import com.selmedor.xl.dataobj.tcDataBase;

/**
 * The audit of a database: a save made while a reason is pushed is recorded in the aud table with
 * the innermost reason.
 */
public class AuditEngine {

    private static final Map<tcDataBase, AuditEngine> ENGINES = new WeakHashMap<tcDataBase, AuditEngine>();

    private static final class Reason {
        final String type;
        final long key;

        Reason(String type, long key) {
            this.type = type;
            this.key = key;
        }
    }

    private final Deque<Reason> reasons = new ArrayDeque<Reason>();

    private AuditEngine() {
    }

    /**
     * The audit engine of the database, the same one each time.
     */
    public static synchronized AuditEngine getAuditEngine(tcDataBase database) {
        AuditEngine engine = ENGINES.get(database);
        if (engine == null) {
            engine = new AuditEngine();
            ENGINES.put(database, engine);
        }
        return engine;
    }

    public void pushReason(String type, long key) {
        reasons.push(new Reason(type, key));
    }

    public void popReason() {
        reasons.pop();
    }

    /**
     * Records the save of a row, on the connection that saved it, when a reason is pushed.
     */
    public void recordSave(Connection connection, String table, String rowKey) throws SQLException {
        Reason reason = reasons.peek();
        if (reason == null) {
            return;
        }
        try (PreparedStatement statement = connection.prepareStatement(
                "insert into aud (aud_table, aud_row_key, aud_reason_type, aud_reason_key) values (?, ?, ?, ?)")) {
            statement.setString(1, table);
            statement.setString(2, rowKey);
            statement.setString(3, reason.type);
            statement.setLong(4, reason.key);
            statement.executeUpdate();
        }
    }
}
