// Stand-in for dmcBig MediaPicker's FileUtils: a byte count as readable text.
package com.dmcbig.mediapicker.utils;

import java.text.DecimalFormat;

public class FileUtils {
    /** E.g. 512 -> "512 B", 2097152 -> "2 MB". */
    public static String fileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + " " + units[unit];
    }
}
