package com.bl.twd.network.bean;

/**
 * An aspect choice with its preview image; ratio is width divided by height.
 */
public class Resolution2 {
    public String name;
    public String imgUrl;
    public float ratio;

    public Resolution2(String name, String imgUrl, float ratio) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.ratio = ratio;
    }
}
