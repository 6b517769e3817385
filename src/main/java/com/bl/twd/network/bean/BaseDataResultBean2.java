/*
 * One page of items of type T, under the plural key records.
 */
package com.bl.twd.network.bean;

import java.util.List;

/**
 * Paged list body {records[]}.
 */
public class BaseDataResultBean2<T> {
    private List<T> records;

    public List<T> getRecords() {
        return records;
    }
}
