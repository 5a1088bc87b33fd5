package com.cydetra.hbx.pro.wear.ui.item

/**
 * A weekday to pick: its short name and whether it is picked.
 */
class WeekItem(val title: String, var isSelected: Boolean)
