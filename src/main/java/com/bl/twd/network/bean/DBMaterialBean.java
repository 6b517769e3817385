package com.bl.twd.network.bean;

/**
 * A locally stored material; type is the material type it is filtered by.
 */
public class DBMaterialBean {
    private String type;

    public String getType() {
        return type;
    }
}
