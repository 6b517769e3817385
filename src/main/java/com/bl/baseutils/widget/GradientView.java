/*
 * When the layout sets no background, gives the text view a pill-shaped background that blends the
 * two platform gradient colours from left to right, and centres its text; a background from the
 * layout is kept, and so is the layout's gravity.
 */
package com.bl.baseutils.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bl.twd.R;

/** A rounded button label on a left-to-right gradient, unless the layout gives it a background. */
public class GradientView extends AppCompatTextView {

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    ContextCompat.getColor(context, R.color.platform_gradient_start),
                    ContextCompat.getColor(context, R.color.platform_gradient_end)});
            // This is 100dp, so for any view under 200dp tall the corners meet and the ends become
            // half circles.
            background.setCornerRadius(getResources().getDisplayMetrics().density * 100);
            setBackground(background);
            setGravity(Gravity.CENTER);
        }
    }
}
