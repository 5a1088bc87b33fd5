package com.cydetra.hbx.pro.wear.view.wheel.adapter

import android.content.Context
import java.util.Locale

/**
 * The numbers from min to max, two digits each, as a wheel's items.
 */
class NumericWheelAdapter(context: Context, private val min: Int, private val max: Int) {

    val itemsCount: Int get() = max - min + 1

    fun getItemText(index: Int): String = String.format(Locale.ROOT, "%02d", min + index)
}
