/*
 * Draws a white stroked arc from the top, going clockwise, with a centred white label. Each setter
 * stores its value and invalidates, so onDraw always renders from the current fields. Stroke width
 * and text size are given in dp and scaled by the display density.
 */
package com.dm.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a text in its middle: the ring filled to the progress (0-100), or, counting back,
 * what is left of it.
 */
public class DomobCricleProgressBar extends View {

    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ProgressType progressType = ProgressType.COUNT;
    private int progress;
    private String text = "";

    public DomobCricleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0; the sweep in onDraw relies on
        // this range.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring's outer edge inside the view; without it,
        // half the stroke would be clipped.
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Counting back with progress 30 shows 70, a sweep of 360 * 70 / 100 = 252 degrees
        // starting at -90, the top.
        int shown = progressType == ProgressType.COUNT_BACK ? 100 - progress : progress;
        canvas.drawArc(oval, -90, 360f * shown / 100, false, ringPaint);
        // Ascent is negative, so (height - ascent - descent) / 2 places the baseline where the
        // text is vertically centred.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }
}
