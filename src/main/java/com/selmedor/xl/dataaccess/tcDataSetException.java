package com.selmedor.xl.dataaccess;

/**
 * Raised when a data set is read where it holds no such row or column.
 */
public class tcDataSetException extends Exception {
    private static final long serialVersionUID = 1L;

    public tcDataSetException(String message) {
        super(message);
    }
}
