/*
 * Draws a rounded 100° arc in the accent color that turns without end: each onDraw takes its start
 * angle from the uptime clock and asks for the next animation frame, so the view keeps redrawing
 * while shown.
 */
package com.bl.twd.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bl.twd.R;

/** An endlessly spinning arc shown while a page loads. */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Utils.dip2px(context, 3));
        paint.setColor(ContextCompat.getColor(context, R.color.platform_accent));
    }

    /**
     * Width is in px, unlike the 3 dp default set in the constructor.
     */
    public void setBarWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so half of it is inset on each side to keep the line
        // from being clipped at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // One turn per second, driven by the clock so it keeps pace whatever the frame rate.
        float start = SystemClock.uptimeMillis() % 1000 * 0.36f;
        // At uptime 1250 ms the start is 250 × 0.36 = 90°, so the arc runs from 90° to 190°.
        canvas.drawArc(bounds, start, 100, false, paint);
        postInvalidateOnAnimation();
    }
}
