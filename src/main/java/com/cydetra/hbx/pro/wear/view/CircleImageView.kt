/*
 * Clips the image's drawing to a path rebuilt on every draw from the view's current size, so a
 * resize needs no extra handling. Subclasses such as RoundImageView override only shape.
 */
package com.cydetra.hbx.pro.wear.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image cut to the largest circle that fits the view.
 */
open class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clip = Path()

    protected open fun shape(path: Path, width: Float, height: Float) {
        // For a 100 by 60 view the circle is centred at (50, 30) with radius 30, cutting off the
        // sides.
        path.addCircle(width / 2, height / 2, minOf(width, height) / 2, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        shape(clip, width.toFloat(), height.toFloat())
        // Saving and restoring the canvas keeps the clip from applying to whatever draws after
        // this view.
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
