package com.selmedor.xl.dataobj;

/**
 * The data object of an act row: an organization.
 */
public class tcACT extends tcDataObj {

    public tcACT(tcDataObj parent, String key, byte[] rowver) {
        super(parent.getDataBase(), "act", key, rowver);
    }
}
