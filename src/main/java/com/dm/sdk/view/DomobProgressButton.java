/*
 * Paints a rectangle from the left edge in proportion to progress / maxProgress, then lets
 * TextView draw its text on top, so the label stays visible over the fill.
 */
package com.dm.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button that shows a download's progress: the part done is filled behind its text.
 */
public class DomobProgressButton extends TextView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private int progress;

    public DomobProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#3F7FE0"));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped against the max set at the time of the call; a later setMaxProgress does not
        // re-clamp the stored progress.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The guard skips the fill, and a division by zero, when max is not positive.
        if (maxProgress > 0 && progress > 0) {
            // Float division: with width 300, progress 25 and max 100, the fill ends at 75 px.
            canvas.drawRect(0, 0, getWidth() * progress / (float) maxProgress, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
