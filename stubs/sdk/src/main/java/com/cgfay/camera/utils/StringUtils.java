// Stand-in for the camera utility module's nickname cleaner (its real name is not known; called
// where a WeChat nickname is stored).
package com.cgfay.camera.utils;

public class StringUtils {
    /** Drops characters outside the Basic Multilingual Plane (emoji); null becomes "". */
    public static String filterEmoji(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        text.codePoints().filter(cp -> cp <= 0xFFFF).forEach(sb::appendCodePoint);
        return sb.toString();
    }
}
