package com.bl.twd.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bl.baseutils.widget.CircleImageView;

/** A round image whose border marks the selected item. */
public class CircleBorderImageView extends CircleImageView {

    public CircleBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
