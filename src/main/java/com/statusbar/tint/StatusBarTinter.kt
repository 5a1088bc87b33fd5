/*
 * Collects settings through chainable setters, each returning the same instance. They are applied
 * to the activity's window only when commit runs; nothing touches the window before then. A colour
 * resource of 0 means no colour was chosen.
 */
package com.statusbar.tint

import android.app.Activity
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Colours an activity's status bar, and its navigation bar too when asked:
 * StatusBarTinter.with(activity).immersive(true).statusBarColor(R.color.x).commit().
 */
class StatusBarTinter private constructor(private val activity: Activity) {

    private var immersive = false
    private var colorRes = 0
    private var navigationBar = false

    companion object {
        @JvmStatic
        fun with(activity: Activity): StatusBarTinter = StatusBarTinter(activity)
    }

    /**
     * The app draws the bars' background itself, in the colour given.
     */
    fun immersive(immersive: Boolean): StatusBarTinter {
        this.immersive = immersive
        return this
    }

    fun statusBarColor(@ColorRes colorRes: Int): StatusBarTinter {
        this.colorRes = colorRes
        return this
    }

    fun navigationBar(tint: Boolean): StatusBarTinter {
        navigationBar = tint
        return this
    }

    fun commit() {
        val window = activity.window
        if (immersive) {
            // The translucent status flag must be cleared, and system bar backgrounds drawn by the
            // window, for the bar colours set below to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // Without a colour resource, commit sets no colour at all, so navigationBar(true) on its
        // own has no effect.
        if (colorRes != 0) {
            val color = ContextCompat.getColor(activity, colorRes)
            window.statusBarColor = color
            if (navigationBar) {
                window.navigationBarColor = color
            }
        }
    }
}
