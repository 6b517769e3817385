/*
 * Passes an epoch-seconds string and a pattern straight on to TimeUtils.format.
 */
package com.bl.baseutils.time;

import com.bl.baseutils.tools.TimeUtils;

public class DateFormatUtil {

    public static String format(String epochSeconds, String pattern) {
        return TimeUtils.format(epochSeconds, pattern);
    }
}
