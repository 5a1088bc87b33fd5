/*
 * Shows short or long toasts of text or of a string resource, resolving both through the
 * application context from Utils.getApp().
 */
package app.util

import android.widget.Toast
import androidx.annotation.StringRes
import com.cydetra.hbx.pro.wear.utils.Utils

/**
 * Shows a toast from anywhere in the app.
 */
object Toaster {

    @JvmStatic
    fun showShort(text: String) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShort(@StringRes resId: Int) = show(Utils.getApp().getString(resId), Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: String) = show(text, Toast.LENGTH_LONG)

    @JvmStatic
    fun showLong(@StringRes resId: Int) = show(Utils.getApp().getString(resId), Toast.LENGTH_LONG)

    private fun show(text: String, duration: Int) {
        // Using the application context keeps the toast from holding on to an activity.
        Toast.makeText(Utils.getApp(), text, duration).show()
    }
}
