package com.dialogs.alert

/**
 * Gets the tapped button of a dialog AlertDialogHelper made: destructive ones from 0, then the
 * others; cancel is -1.
 */
fun interface DialogCallback {
    fun onButtonClick(fromOb: Any?, position: Int)
}
