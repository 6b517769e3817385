package com.bl.twd.network.bean;

/**
 * A sample prompt text for AI creation, with its style type and ratio.
 */
public class SzrAiCreateWenbenExampleItem {
    public String title;
    public String content;
    public String type;
    public String ratio;

    public SzrAiCreateWenbenExampleItem(String title, String content, String type, String ratio) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.ratio = ratio;
    }
}
