package com.selmedor.xl.dataobj;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.iam.platform.Platform;

/**
 * The operational database, as data objects and data sets reach it.
 */
public class tcDataBase {

    public Connection getConnection() throws SQLException {
        return Platform.getOperationalDS().getConnection();
    }
}
