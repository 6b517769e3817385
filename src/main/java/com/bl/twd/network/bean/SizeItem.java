/*
 * An ID-photo size choice: numeric id, display name, pixel description and the size key, all set
 * through the constructor.
 */
package com.bl.twd.network.bean;

/**
 * An ID-photo size.
 */
public class SizeItem {
    public int id;
    public String name;
    public String pixelDesc;
    public String sizeKey;

    public SizeItem(int id, String name, String pixelDesc, String sizeKey) {
        this.id = id;
        this.name = name;
        this.pixelDesc = pixelDesc;
        this.sizeKey = sizeKey;
    }
}
