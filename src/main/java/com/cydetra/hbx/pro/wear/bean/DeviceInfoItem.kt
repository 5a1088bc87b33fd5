package com.cydetra.hbx.pro.wear.bean

/**
 * A row of the child's profile: its icon, title and value, and whether it can be edited.
 */
class DeviceInfoItem(val iconRes: Int, val title: String, val value: String, val editable: Boolean)
