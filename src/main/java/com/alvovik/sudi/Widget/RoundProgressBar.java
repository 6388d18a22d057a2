/*
 * Custom View that draws a ring: a full background circle, a progress arc running clockwise from
 * twelve o'clock, and a second arc that starts where the first ends, with an optional percentage
 * in the middle. Each setter stores its value and calls invalidate, so onDraw works everything out
 * again from the fields on the next frame. The constructors read no XML attributes, so all values
 * are set from code.
 */
package com.alvovik.sudi.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with a background circle, a progress arc from the top and a second arc that follows it.
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    /**
     * These defaults hold until the setters are called: grey track, green and red arcs, a 10px
     * stroke, and no text, since textSize starts at 0.
     */
    private int cricleColor = Color.LTGRAY;
    private int cricleProgressColor = Color.GREEN;
    private int cricleProgressColor_other = Color.RED;
    private int textColor = Color.BLACK;
    private float roundWidth = 10;
    private float textSize = 0;
    private int max = 100;
    private int progress;
    private int progress_other;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke is centred on the path, so the radius is cut by half the stroke width to keep
        // the ring inside the view, e.g. a 100x80 view with width 10 gives min(50, 40) - 5 = 35.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 0;
        if (max > 0) {
            // Progress is capped at max, e.g. 30 of max 120 sweeps 90 degrees and anything above
            // 120 sweeps the full 360. When max is 0, both arcs are skipped, which avoids dividing
            // by zero.
            sweep = 360f * Math.min(progress, max) / max;
            paint.setColor(cricleProgressColor);
            canvas.drawArc(oval, -90, sweep, false, paint);
            float other = 360f * Math.min(progress_other, max) / max;
            paint.setColor(cricleProgressColor_other);
            // The second arc is clamped to the part of the ring left after the first, so the two
            // together never go past a full circle, e.g. 75% and 50% give arcs of 270 and 90
            // degrees.
            canvas.drawArc(oval, -90 + sweep, Math.min(other, 360 - sweep), false, paint);
        }
        if (textSize > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // Integer division drops the fraction, so progress 1 of max 3 shows 33%.
            String text = (max > 0 ? progress * 100 / max : 0) + "%";
            // Centring uses the measured text width horizontally; shifting the baseline down by a
            // third of the text size roughly centres the digits vertically.
            canvas.drawText(text, cx - paint.measureText(text) / 2f, cy + textSize / 3f, paint);
        }
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        invalidate();
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        invalidate();
    }

    public void setCricleProgressColor_other(int cricleProgressColor_other) {
        this.cricleProgressColor_other = cricleProgressColor_other;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * A negative max becomes 0, which hides both arcs and shows 0%.
     */
    public synchronized void setMax(int max) {
        this.max = Math.max(max, 0);
        invalidate();
    }

    /**
     * A negative progress becomes 0, so the arc is empty rather than drawn backwards.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(progress, 0);
        invalidate();
    }

    public synchronized void setProgress_other(int progress_other) {
        this.progress_other = Math.max(progress_other, 0);
        invalidate();
    }
}
