package com.bl.twd.network.bean;

import java.util.List;

/**
 * Reply whose data is a plain array.
 */
public class BaseNetListBean2<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
