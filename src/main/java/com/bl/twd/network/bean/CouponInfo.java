package com.bl.twd.network.bean;

/**
 * Per-product coupon slot of VipCenterFragmentOld.showCoupon; always passed as null so far.
 */
public class CouponInfo {
}
