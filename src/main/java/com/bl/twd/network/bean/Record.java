package com.bl.twd.network.bean;

/**
 * One consumption record.
 */
public class Record {
    /** What was used, e.g. a video export. */
    public String title;
    /** The quota used, as shown. */
    public String amount;
    public String createTime;
}
