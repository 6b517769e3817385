package com.bl.twd.network.bean;

/**
 * Mixed-cut sample reply (1224); no screen reads it yet.
 */
public class GoodMixedeSampleInfoRsp {
}
