package com.bl.twd.network.bean;

import java.io.Serializable;

/**
 * One VIP or refuel product (10201). Serializable because the list travels in fragment arguments.
 */
public class VipProducts implements Serializable {
    private String productid;
    private String productname;
    /** Price as a numeric string. */
    private String realprice;
    private String firstpromoteprice;
    private String title;
    private int quantity;
    /** Days. */
    private int duration;
    /** 1 means auto-renew; boxed because the server may leave it out. */
    private Integer issubscribe;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getFirstpromoteprice() {
        return firstpromoteprice;
    }

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getDuration() {
        return duration;
    }

    public Integer getIssubscribe() {
        return issubscribe;
    }
}
