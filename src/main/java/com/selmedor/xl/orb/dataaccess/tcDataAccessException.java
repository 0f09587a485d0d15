package com.selmedor.xl.orb.dataaccess;

/**
 * Raised when the database cannot run a query.
 */
public class tcDataAccessException extends Exception {
    private static final long serialVersionUID = 1L;

    public tcDataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
