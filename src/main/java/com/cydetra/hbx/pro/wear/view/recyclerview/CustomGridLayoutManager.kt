package com.cydetra.hbx.pro.wear.view.recyclerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that can be kept from scrolling, e.g. inside a screen that scrolls itself.
 */
class CustomGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()
}
