package com.bl.twd.network.bean;

import java.util.List;

/**
 * A coupon, also cached as JSON. As a reply body only coupo is filled. end_time and endtime are
 * two spellings the screens keep in sync; times are epoch seconds or milliseconds as text.
 */
public class CouponInfos {
    public String id;
    public String price;
    public String desc;
    public String start_time;
    public String end_time;
    public String endtime;
    public List<CouponInfos> coupo;
}
