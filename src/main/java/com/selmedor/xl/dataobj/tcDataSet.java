package com.selmedor.xl.dataobj;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

/**
 * The rows of a query, read into memory. After executeQuery the first row, if any, is the current
 * one; reading a column with no current row, or a column the query has not, throws.
 */
public class tcDataSet {

    private tcDataBase database;
    private String query;
    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    private int currentRow = -1;

    public void setQuery(tcDataBase database, String query) {
        this.database = database;
        this.query = query;
    }

    public void executeQuery() throws tcDataAccessException {
        try (Connection connection = database.getConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            load(resultSet);
        } catch (SQLException e) {
            throw new tcDataAccessException("The query failed: " + query, e);
        }
    }

    /**
     * Reads all the rows of a result set into this data set.
     */
    void load(ResultSet resultSet) throws SQLException {
        rows.clear();
        ResultSetMetaData metaData = resultSet.getMetaData();
        while (resultSet.next()) {
            Map<String, Object> row = new HashMap<String, Object>();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                row.put(metaData.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
            }
            rows.add(row);
        }
        currentRow = rows.isEmpty() ? -1 : 0;
    }

    public int getRowCount() {
        return rows.size();
    }

    public void goToRow(int row) throws tcDataSetException {
        if (row < 0 || row >= rows.size()) {
            throw new tcDataSetException("There is no row " + row);
        }
        currentRow = row;
    }

    private Object getValue(String column) throws tcDataSetException {
        if (currentRow < 0) {
            throw new tcDataSetException("There is no current row to read " + column + " from");
        }
        Map<String, Object> row = rows.get(currentRow);
        if (!row.containsKey(column.toLowerCase())) {
            throw new tcDataSetException("There is no column " + column);
        }
        return row.get(column.toLowerCase());
    }

    /**
     * The column's value as text, an empty string for null.
     */
    public String getString(String column) throws tcDataSetException {
        Object value = getValue(column);
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    /**
     * The column's value as it stands in SQL text: a number as it is, text quoted, null as null.
     */
    public String getSqlText(String column) throws tcDataSetException {
        Object value = getValue(column);
        if (value == null) {
            return "null";
        }
        if (value instanceof Number) {
            return getString(column);
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }

    public byte[] getByteArray(String column) throws tcDataSetException {
        return (byte[]) getValue(column);
    }

    /**
     * The column's value as a number, 0 for null.
     */
    public long getLong(String column) throws tcDataSetException {
        Object value = getValue(column);
        return value == null ? 0 : Long.parseLong(getString(column));
    }
}
