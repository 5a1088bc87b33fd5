/*
 * Builds AlertView alert dialogs. The full create passes titles and button labels straight through
 * and forwards each tap to the optional callback. The short create fills in the tips title and the
 * cancel and confirm labels from resources, then calls the full create.
 */
package com.dialogs.alert

import android.content.Context
import com.bigkoo.alertview.AlertView
import com.cydetra.hbx.pro.wear.R

/**
 * The app's dialogs, over AlertView.
 */
object AlertDialogHelper {

    @JvmStatic
    fun create(
        title: String?, msg: String?, cancel: String?, destructive: Array<String>?, others: Array<String>?,
        context: Context, cancelable: Boolean, callback: DialogCallback?
    ): AlertView {
        // With a null callback, a tap reaches no app code.
        return AlertView(title, msg, cancel, destructive, others, context, AlertView.Style.Alert) { o, position ->
            callback?.onButtonClick(o, position)
        }.setCancelable(cancelable)
    }

    /**
     * A message to confirm (position 0) or cancel.
     */
    @JvmStatic
    fun create(context: Context, msg: String, callback: DialogCallback?): AlertView {
        return create(
            context.getString(R.string.dialog_tips), msg, context.getString(R.string.cancel), null,
            arrayOf(context.getString(R.string.confirm)), context, true, callback
        )
    }
}
