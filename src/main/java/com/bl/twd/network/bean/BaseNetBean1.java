package com.bl.twd.network.bean;

/**
 * Same envelope as BaseNetBean, under the name the member-review screen uses.
 */
public class BaseNetBean1<T> extends BaseNetBean<T> {
}
