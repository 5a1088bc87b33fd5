package com.cydetra.hbx.pro.wear.ui.item

import android.view.View

/**
 * A tile of the home screen: its title, icon, a red dot for news, and what a tap opens.
 */
class MenuItem(val title: String, val iconRes: Int, val showRedDot: Boolean, val onClick: View.OnClickListener)
