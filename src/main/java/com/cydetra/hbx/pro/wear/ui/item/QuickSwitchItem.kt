package com.cydetra.hbx.pro.wear.ui.item

/**
 * A switch of the watch: its icon, title, state ("1" on, "0" off) and type, the index of its
 * field among the watch's switches.
 */
class QuickSwitchItem(val iconRes: Int, val titleRes: Int, private var state: String, private val type: Int) {

    fun getType(): Int = type

    fun getState(): String = state

    fun setState(state: String) {
        this.state = state
    }
}
