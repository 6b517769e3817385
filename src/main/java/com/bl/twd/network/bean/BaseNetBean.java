package com.bl.twd.network.bean;

/**
 * Reply envelope; callers read only data. Replies whose data has a fixed type extend this class,
 * so Gson resolves T from the subclass.
 */
public class BaseNetBean<T> {
    private T data;

    public T getData() {
        return data;
    }
}
