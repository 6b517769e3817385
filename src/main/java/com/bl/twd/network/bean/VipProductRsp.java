package com.bl.twd.network.bean;

import java.util.List;

/**
 * Product list reply of 10201.
 */
public class VipProductRsp extends BaseNetBean<List<VipProducts>> {
}
