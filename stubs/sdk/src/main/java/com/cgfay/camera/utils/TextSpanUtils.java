// Stand-in for the camera utility module's TextSpanUtils: colours part of a TextView's text.
package com.cgfay.camera.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextSpanUtils {
    /** Shows text with the first occurrence of part in color; text alone when part is absent. */
    public static void setHighlightColor(TextView view, String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
