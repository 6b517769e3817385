package com.bl.twd.network.bean;

/**
 * A locally stored work; its images live in saveImagePath.
 */
public class DBWorkInfo {
    private String saveImagePath;

    public String getSaveImagePath() {
        return saveImagePath;
    }
}
