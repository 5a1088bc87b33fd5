package com.cydetra.hbx.pro.wear.view.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing in a grid, in pixels: horizontalSpace beside each cell and verticalSpace below it.
 */
class RecyclerViewGridDecoration(
    context: Context?,
    private val horizontalSpace: Int,
    private val verticalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalSpace / 2
        outRect.right = horizontalSpace / 2
        outRect.bottom = verticalSpace
    }
}
