package com.selmedor.xl.dataobj;

/**
 * The data object of a usr row: a user.
 */
public class tcUSR extends tcDataObj {

    public tcUSR(tcDataObj parent, String key, byte[] rowver) {
        super(parent.getDataBase(), "usr", key, rowver);
    }
}
