package com.bl.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view the layouts name for their picture slots. */
public class MultiImageView extends AppCompatImageView {

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
