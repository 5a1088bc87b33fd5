/*
 * Draws the items of a NumericWheelAdapter around currentItem and shifts them by dragOffset while
 * the finger is down. On release, the offset is rounded to whole rows and turned into a new
 * currentItem. The currentItem setter keeps the index in range, wrapping when the wheel is cyclic
 * and clamping otherwise, so the touch code can add or subtract freely.
 */
package com.cydetra.hbx.pro.wear.view.wheel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cydetra.hbx.pro.wear.view.wheel.adapter.NumericWheelAdapter
import kotlin.math.roundToInt

/**
 * A vertical wheel of numbers: the current one in the middle, visibleItems rows in all; dragging
 * turns it, and a cyclic wheel runs on from the last number to the first.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var viewAdapter: NumericWheelAdapter? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var currentItem: Int = 0
        set(value) {
            // For 60 items, a cyclic wheel turns -1 into 59 and 60 into 0, while a plain one turns
            // 75 into 59. A wheel with no items gets 0.
            val count = viewAdapter?.itemsCount ?: 0
            field = when {
                count == 0 -> 0
                isCyclic -> Math.floorMod(value, count)
                else -> value.coerceIn(0, count - 1)
            }
            invalidate()
        }

    var visibleItems: Int = 5
        set(value) {
            field = value
            requestLayout()
        }

    var isCyclic: Boolean = false

    /**
     * Each row is 40 dp tall, so the default 5 rows ask for 200 dp.
     */
    private val itemHeight = (40 * resources.displayMetrics.density).roundToInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 18 * resources.displayMetrics.scaledDensity
    }
    private var dragOffset = 0f
    private var lastY = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize keeps that height unless the parent's spec is exact or allows less.
        val height = resolveSize(itemHeight * visibleItems, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = viewAdapter ?: return
        val count = adapter.itemsCount
        val centerY = height / 2f + dragOffset
        // Draws one extra row beyond each edge so rows partly dragged into view still appear; for
        // 5 visible rows the range is -3 to 3.
        for (row in -visibleItems / 2 - 1..visibleItems / 2 + 1) {
            var index = currentItem + row
            if (isCyclic) index = Math.floorMod(index, count) else if (index !in 0 until count) continue
            val y = centerY + row * itemHeight
            // Only the centre row is black, and only while the wheel is at rest.
            paint.color = if (row == 0 && dragOffset == 0f) Color.BLACK else Color.GRAY
            // Subtracting half of descent plus ascent puts the text's vertical middle on y.
            canvas.drawText(adapter.getItemText(index), width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                dragOffset += event.y - lastY
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // At 40 px per row, dragging 90 px down gives 2 rows, and currentItem falls by 2,
                // bringing earlier numbers to the centre.
                val rows = (dragOffset / itemHeight).roundToInt()
                dragOffset = 0f
                currentItem -= rows
            }
        }
        // Returning true for DOWN keeps the move and up events coming to this view.
        return true
    }
}
