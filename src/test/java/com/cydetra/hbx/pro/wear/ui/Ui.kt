package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The tests' side of the screen: opening the screens the app starts, as Android would, and
 * tapping and typing as a person does.
 */
object Ui {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen intent names, created, started and shown. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    fun <T : Activity> open(type: Class<T>): Activity = open(Intent(RuntimeEnvironment.getApplication(), type))

    /** The next screen the app started, or null. */
    fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the app to start a screen (after a request, say), and opens it. */
    fun openNext(): Activity {
        var intent: Intent? = null
        StandIn.waitFor { intent = next(); intent != null }
        return open(intent!!)
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** On the login screen: agrees to the privacy policy if asked, and logs mobile in. */
    fun logIn(login: Activity, mobile: String) {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_agree)?.performClick()
        type(login, R.id.et_login_mobile, mobile)
        type(login, R.id.et_login_pwd, "secret123")
        tap(login, R.id.btn_login)
    }
}
