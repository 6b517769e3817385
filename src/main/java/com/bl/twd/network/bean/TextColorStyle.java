/*
 * Colour preset fixed at construction: font and stroke colour strings, stroke width and a drawable
 * resource for its icon, all in public fields.
 */
package com.bl.twd.network.bean;

/**
 * A built-in subtitle colour preset with its icon.
 */
public class TextColorStyle {
    public String fontColor;
    public String strokeColor;
    public float strokeWidth;
    public int iconRes;

    public TextColorStyle(String fontColor, String strokeColor, float strokeWidth, int iconRes) {
        this.fontColor = fontColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.iconRes = iconRes;
    }
}
