package com.bl.twd.network.bean;

/**
 * A video backdrop (13007); no screen reads it yet.
 */
public class VideoBackdropBean {
}
