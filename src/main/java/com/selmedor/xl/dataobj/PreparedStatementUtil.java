/*
 * Runs a SQL query with positional parameters on a fresh connection from the database, and reads
 * every result row into one data set that this object keeps. Calls go setStatement (which clears
 * the parameters), then the setters, then execute, then getDataSet.
 */
package com.selmedor.xl.dataobj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

/**
 * A query with bind parameters, whose rows come back as a data set.
 */
public class PreparedStatementUtil {

    private tcDataBase database;
    private String statement;
    private final List<Object> parameters = new ArrayList<Object>();
    /**
     * Each execute refills this same data set, so a reference taken earlier from getDataSet then
     * shows the newest rows.
     */
    private final tcDataSet dataSet = new tcDataSet();

    public void setStatement(tcDataBase database, String statement) {
        this.database = database;
        this.statement = statement;
        parameters.clear();
    }

    /** Sets the parameter at that position, counted from 1. */
    public void setString(int index, String value) {
        setParameter(index, value);
    }

    /** Sets the parameter at that position, counted from 1. */
    public void setLong(int index, long value) {
        setParameter(index, value);
    }

    private void setParameter(int index, Object value) {
        // Pads with null up to the position, so setting parameter 3 first gives [null, null,
        // value]; gaps are bound as SQL null.
        while (parameters.size() < index) {
            parameters.add(null);
        }
        parameters.set(index - 1, value);
    }

    public void execute() throws tcDataAccessException {
        try (Connection connection = database.getConnection();
             PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < parameters.size(); i++) {
                prepared.setObject(i + 1, parameters.get(i));
            }
            try (ResultSet resultSet = prepared.executeQuery()) {
                dataSet.load(resultSet);
            }
        } catch (SQLException e) {
            throw new tcDataAccessException("The query failed: " + statement, e);
        }
    }

    public tcDataSet getDataSet() {
        return dataSet;
    }
}
