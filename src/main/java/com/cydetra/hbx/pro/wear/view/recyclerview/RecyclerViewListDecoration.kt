/*
 * Reserves one pixel after each row in getItemOffsets: below the row when vertical, to its right
 * otherwise. onDraw then paints that pixel in the divider colour. Both methods go through
 * hasDivider, so the reserved space and the painted line agree on which rows have one.
 */
package com.cydetra.hbx.pro.wear.view.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydetra.hbx.pro.wear.R

/**
 * A one-pixel divider between the rows of a list (or its columns, horizontally); after the last
 * row too when showLastDivider.
 */
class RecyclerViewListDecoration(
    context: Context,
    private val orientation: Int,
    private val showLastDivider: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.divider) }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, rows 0 to 3 get a divider, and row 4 gets one only when showLastDivider is
        // set.
        return showLastDivider || position < count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent)) return
        // One pixel is reserved here; onDraw fills exactly this gap.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.bottom = 1 else outRect.right = 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip from child.bottom to one pixel below it is the gap getItemOffsets
                // left.
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
            } else {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), child.right + 1f, child.bottom.toFloat(), paint)
            }
        }
    }
}
