package com.bl.twd.utils;

import android.content.Context;

import com.bl.twd.BaseApplication;

import java.io.File;

/**
 * The app's folders. Work files live under the app's external files folder (the internal one when
 * no external storage is mounted); every path ends with a separator.
 */
public class CommonConfig {

    public static String getRootPath() {
        Context context = BaseApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + File.separator;
    }

    public static String getConfPath() {
        return getRootPath() + "conf" + File.separator;
    }

    public static String getMusicPath() {
        return getRootPath() + "music" + File.separator;
    }

    public static String getImagePath() {
        return getRootPath() + "image" + File.separator;
    }

    public static String getTmpPath() {
        return getRootPath() + "tmp" + File.separator;
    }

    public static String getCropPath() {
        return getRootPath() + "crop" + File.separator;
    }

    public static String getCacheDir() {
        return BaseApplication.getAppContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getDatabaseDir() {
        return BaseApplication.getAppContext().getApplicationInfo().dataDir + File.separator + "databases" + File.separator;
    }

    public static String getSharedPrefsDir() {
        return BaseApplication.getAppContext().getApplicationInfo().dataDir + File.separator + "shared_prefs" + File.separator;
    }

    /** A new file in the crop folder for the cropped copy of srcPath. */
    public static File createCropFile(String srcPath) {
        File dir = new File(getCropPath());
        dir.mkdirs();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        return new File(dir, "crop_" + System.currentTimeMillis() + (dot > 0 ? name.substring(dot) : ".jpg"));
    }
}
