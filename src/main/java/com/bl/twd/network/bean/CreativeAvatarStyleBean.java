package com.bl.twd.network.bean;

/**
 * A creative avatar style (1088); no screen reads it yet.
 */
public class CreativeAvatarStyleBean {
}
