/*
 * Mutable record of one subtitle colour style: text, stroke and highlight colours, stroke width,
 * an icon and a selected flag. Every field has a getter and a setter, so styles parsed from the
 * server by SubtitleRepository, or built locally, can be changed in place.
 */
package com.bl.twd.network.bean;

/**
 * A subtitle colour style from the server or built in. Colours are "#RRGGBB"; icon is an image URL
 * or a text label.
 */
public class SubTitlesStyle {
    private String icon;
    private String fontColor;
    private String strokeColor;
    private String highlightingColor;
    private float strokeWidth;
    private boolean selected;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public String getHighlightingColor() {
        return highlightingColor;
    }

    public void setHighlightingColor(String highlightingColor) {
        this.highlightingColor = highlightingColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This flag is the only mark of the chosen style in a list, and setting it here does not clear
     * it on the others.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
