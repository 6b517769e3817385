package com.bl.twd.network.bean;

/**
 * Consumption records reply (10093), paged.
 */
public class UseHistoryRsp extends BaseNetBean<BaseDataResultBean2<Record>> {
}
