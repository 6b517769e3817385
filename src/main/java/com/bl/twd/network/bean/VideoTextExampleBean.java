package com.bl.twd.network.bean;

/**
 * A video text example (1187); no screen reads it yet.
 */
public class VideoTextExampleBean {
}
