/*
 * Public-field record of one AI picture style: id, English prompt, style code, display name, image
 * URL and a selected flag. Callers can change any field directly.
 */
package com.bl.twd.network.bean;

/**
 * A picture style for AI creation.
 */
public class SzrAiCreateStyleExampleItem {
    public String id;
    public String enPrompt;
    public String styleCode;
    public String name;
    public String imgUrl;
    public boolean selected;

    public SzrAiCreateStyleExampleItem(String id, String enPrompt, String styleCode, String name, String imgUrl, boolean selected) {
        this.id = id;
        this.enPrompt = enPrompt;
        this.styleCode = styleCode;
        this.name = name;
        this.imgUrl = imgUrl;
        this.selected = selected;
    }
}
