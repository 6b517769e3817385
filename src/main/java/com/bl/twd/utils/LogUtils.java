package com.bl.twd.utils;

import android.util.Log;

import com.bl.twd.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Debug logging, plus a small log file of app events that the log screen shows. */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /** The file starts over once it is bigger than this. */
    private static final long MAX_LOG_SIZE = 512 * 1024;

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static File getLogFile() {
        return new File(BaseApplication.getAppContext().getFilesDir(), "app_log.txt");
    }

    /** Appends one time-stamped line to getLogFile(). */
    public static synchronized void saveLogFile2(String msg) {
        File file = getLogFile();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(file, file.length() < MAX_LOG_SIZE)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            e(e);
        }
    }
}
