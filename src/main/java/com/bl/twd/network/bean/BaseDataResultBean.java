package com.bl.twd.network.bean;

import java.util.List;

/**
 * List body with a URL prefix for relative item paths. The array key is "record" (singular).
 */
public class BaseDataResultBean<T> {
    private String prefixUrl;
    private List<T> record;

    public String getPrefixUrl() {
        return prefixUrl;
    }

    public List<T> getRecord() {
        return record;
    }
}
