package com.bl.twd.network.bean;

/**
 * Paged list reply: data is {prefixUrl, record[]}. Callers check the code themselves.
 */
public class BaseNetListBean<T> {
    private int code;
    private BaseDataResultBean<T> data;

    public int getCode() {
        return code;
    }

    public BaseDataResultBean<T> getData() {
        return data;
    }
}
