package com.selmedor.xl.dataobj;

/**
 * The data object of a sch row: a schedule item, which runs an event on a process instance.
 */
public class tcSCH extends tcDataObj {

    public tcSCH(tcDataBase database, String key, byte[] rowver) {
        super(database, "sch", key, rowver);
    }
}
