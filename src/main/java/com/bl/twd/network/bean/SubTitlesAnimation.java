/*
 * Immutable record of one subtitle animation option: a numeric id, a display title, a preview
 * image URL and a selected flag, all fixed by the constructor.
 */
package com.bl.twd.network.bean;

/**
 * A subtitle animation; the setting stores its id.
 */
public class SubTitlesAnimation {
    private int id;
    private boolean selected;
    private String title;
    private String imgUrl;

    public SubTitlesAnimation(int id, boolean selected, String title, String imgUrl) {
        this.id = id;
        this.selected = selected;
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
