package com.selmedor.xl.dataobj;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

/**
 * The data object of one row of a table, keyed by its table_key column and versioned by its
 * table_rowver column. It saves the values set on it only while the row still has the version it
 * was read with, and reports a failed save to its error receivers.
 */
public class tcDataObj {

    private static final Logger LOGGER = Logger.getLogger("com.selmedor.xl.dataobj");

    private final tcDataBase database;
    private final String table;
    private final String key;
    private byte[] rowver;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final List<tcDataObj> errorReceivers = new ArrayList<tcDataObj>();

    protected tcDataObj(tcDataBase database, String table, String key, byte[] rowver) {
        this.database = database;
        this.table = table;
        this.key = key;
        this.rowver = rowver;
    }

    public tcDataBase getDataBase() {
        return database;
    }

    /**
     * The row version this object saves against: the one it was read with, or its last save's.
     */
    public byte[] getRowver() {
        return rowver;
    }

    public void setString(String column, String value) {
        values.put(column, value);
    }

    /**
     * Sets the column to null when isNull is true.
     */
    public void setNull(String column, boolean isNull) {
        if (isNull) {
            values.put(column, null);
        }
    }

    /**
     * The column's value in the row as the database holds it, as SQL text.
     */
    public String getSqlText(String column) throws tcDataSetException, tcDataAccessException {
        return getRow().getSqlText(column);
    }

    /**
     * The column's value in the row as the database holds it; 0 for null, and for a value the
     * row has not.
     */
    public long getLong(String column) {
        try {
            return getRow().getLong(column);
        } catch (tcDataSetException e) {
            return 0;
        } catch (tcDataAccessException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private tcDataSet getRow() throws tcDataAccessException {
        PreparedStatementUtil query = new PreparedStatementUtil();
        query.setStatement(database, "select * from " + table + " where " + table + "_key = ?");
        query.setString(1, key);
        query.execute();
        return query.getDataSet();
    }

    public void addErrorReceiver(tcDataObj receiver) {
        errorReceivers.add(receiver);
    }

    public void removeErrorReceiver(tcDataObj receiver) {
        errorReceivers.remove(receiver);
    }

    /**
     * Takes an error reported to this data object, by its code.
     */
    public void handleError(String code, Exception e) {
        LOGGER.warn("Error " + code + " reported to " + table + " " + key, e);
    }

    /**
     * Writes the values set on this object to its row, with a new row version, when the row still
     * has the version this object was read with; the save is audited when a reason is pushed.
     * Otherwise nothing is written, the error receivers are told, and it returns false.
     */
    public boolean save() {
        StringBuilder sql = new StringBuilder("update ").append(table).append(" set ");
        for (String column : values.keySet()) {
            sql.append(column).append(" = ?, ");
        }
        sql.append(table).append("_rowver = ? where ").append(table).append("_key = ? and ").append(table).append("_rowver = ?");
        byte[] newRowver = ByteBuffer.allocate(8).putLong(ThreadLocalRandom.current().nextLong()).array();
        try (Connection connection = database.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            connection.setAutoCommit(false);
            int index = 1;
            for (Object value : values.values()) {
                statement.setObject(index++, value);
            }
            statement.setBytes(index++, newRowver);
            statement.setString(index++, key);
            statement.setBytes(index, rowver);
            if (statement.executeUpdate() == 0) {
                tellErrorReceivers("DOBJ.ROW_CHANGED", null);
                return false;
            }
            AuditEngine.getAuditEngine(database).recordSave(connection, table, key);
            connection.commit();
            rowver = newRowver;
            return true;
        } catch (SQLException e) {
            tellErrorReceivers("DOBJ.SAVE_FAILED", e);
            return false;
        }
    }

    private void tellErrorReceivers(String code, Exception e) {
        for (tcDataObj receiver : errorReceivers) {
            receiver.handleError(code, e);
        }
    }
}
