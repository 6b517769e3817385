package com.bl.twd.network.bean;

/**
 * A subtitle font; fontUrl is relative to the list's prefixUrl unless absolute.
 */
public class FontBean {
    private String name;
    private String fontUrl;

    public String getName() {
        return name;
    }

    public String getFontUrl() {
        return fontUrl;
    }
}
