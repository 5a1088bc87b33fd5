package com.cydetra.hbx.pro.wear.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Drawn over the camera preview: a dark mask with a clear square in the middle, where the code is
 * to be held, and its frame.
 */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Draws the viewfinder again. */
    fun drawViewfinder() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val side = minOf(width, height) * 2 / 3
        val left = ((width - side) / 2).toFloat()
        val top = ((height - side) / 2).toFloat()
        val right = left + side
        val bottom = top + side
        paint.style = Paint.Style.FILL
        paint.color = 0x60000000
        canvas.drawRect(0f, 0f, width.toFloat(), top, paint)
        canvas.drawRect(0f, top, left, bottom, paint)
        canvas.drawRect(right, top, width.toFloat(), bottom, paint)
        canvas.drawRect(0f, bottom, width.toFloat(), height.toFloat(), paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        paint.color = Color.GREEN
        canvas.drawRect(left, top, right, bottom, paint)
    }
}
