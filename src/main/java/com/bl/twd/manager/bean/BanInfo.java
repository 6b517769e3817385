package com.bl.twd.manager.bean;

/**
 * Locally stored ban state of a user; state "1" means banned.
 */
public class BanInfo {
    public String state;
}
