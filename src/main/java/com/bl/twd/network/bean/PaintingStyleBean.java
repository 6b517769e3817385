package com.bl.twd.network.bean;

/**
 * A painting style (1197); no screen reads it yet.
 */
public class PaintingStyleBean {
}
