package com.bl.baseutils.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Formats a time given in epoch seconds, e.g. format("1700000000", "yyyy-MM-dd"). */
    public static String format(String epochSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(epochSeconds) * 1000));
    }
}
