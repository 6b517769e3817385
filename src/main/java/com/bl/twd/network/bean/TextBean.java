/*
 * Option record shared by menus and pickers. Its public fields are set either directly or through
 * overloaded constructors, each of which chains to a shorter one and adds one or two fields on top
 * of id and title. children and mTextBean let an option carry a submenu or a linked option.
 */
package com.bl.twd.network.bean;

import java.util.List;

/**
 * Option row for the local menus and pickers: id, label and whatever the row shows besides.
 */
public class TextBean {
    public int id;
    public String title;
    public String text;
    public String desc;
    public int iconRes;
    public int bgRes;
    /** Width divided by height. */
    public float radio;
    public String resolution;
    public boolean selected;
    public boolean flag;
    public TextBean mTextBean;
    public List<TextBean> children;

    public TextBean() {
    }

    public TextBean(String title) {
        this.title = title;
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public TextBean(int id, String title, int iconRes) {
        // Chaining keeps the id and title assignment in one place: every constructor except the
        // no-argument one and TextBean(String) goes through TextBean(int, String).
        this(id, title);
        this.iconRes = iconRes;
    }

    public TextBean(int id, String title, String text) {
        this(id, title);
        this.text = text;
    }

    public TextBean(int id, String title, String text, String desc) {
        this(id, title, text);
        this.desc = desc;
    }

    public TextBean(int id, String title, String text, int iconRes) {
        this(id, title, text);
        this.iconRes = iconRes;
    }

    /**
     * For a 16:9 entry, radio is 16f / 9, about 1.78, alongside a resolution label.
     */
    public TextBean(int id, String title, int iconRes, float radio, String resolution) {
        this(id, title, iconRes);
        this.radio = radio;
        this.resolution = resolution;
    }

    public TextBean(int id, String title, int iconRes, int bgRes) {
        this(id, title, iconRes);
        this.bgRes = bgRes;
    }

    /**
     * Title comes before id here, and only title, id and flag are set.
     */
    public TextBean(String title, int id, boolean flag) {
        this(id, title);
        this.flag = flag;
    }

    /**
     * Sets the same fields as TextBean(id, title, text, iconRes), with the two strings given
     * first.
     */
    public TextBean(String title, String text, int id, int iconRes) {
        this(id, title, text, iconRes);
    }

    public TextBean(int id, String title, String text, String desc, List<TextBean> children) {
        this(id, title, text, desc);
        this.children = children;
    }
}
