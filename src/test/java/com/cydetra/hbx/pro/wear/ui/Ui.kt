package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.mqtt.MqttCommunicationService
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity
import org.eclipse.paho.android.service.MqttService
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The tests' side of the screen: opening the screens the app starts, as Android would, and
 * tapping and typing as a person does.
 */
object Ui {

    /** Runs what the app posted, and ends the screens that finished, as the system does. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        opened.filter { it.get().isFinishing }.forEach {
            opened.remove(it)
            it.pause().stop().destroy()
        }
    }

    /** Lets ms of the clock pass, running what falls due. */
    fun idleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        idle()
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Back on activity, after the screens over it: paused and stopped under them for away ms, now shown again. */
    fun backTo(activity: Activity, away: Long = 0) {
        idle()
        val controller = opened.first { it.get() === activity }.pause().stop()
        Thread.sleep(away)
        controller.restart().start().resume()
        idle()
    }

    /** The screen intent names, created, started and shown. */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        return controller.get().also { idle() }
    }

    /**
     * Ends every screen the test opened, as the system does when the app goes, once what they
     * started in the background has had time to end: call it @After.
     */
    fun closeAll() {
        val settled = System.currentTimeMillis() + 300
        StandIn.waitFor { System.currentTimeMillis() > settled }
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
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

    /** from, finished, hands its result to the screen that started it, as the system does. */
    fun returnResult(from: Activity, to: Activity) {
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        idle()
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Agrees to the privacy policy when the login screen asks. */
    fun agreePolicy() {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_agree)?.performClick()
    }

    /** On the login screen: agrees to the privacy policy if asked, and logs mobile in. */
    fun logIn(login: Activity, mobile: String, password: String = "secret123") {
        agreePolicy()
        type(login, R.id.et_login_mobile, mobile)
        type(login, R.id.et_login_pwd, password)
        tap(login, R.id.btn_login)
    }

    /** A new account with a watch bound, logged in from the login screen: the main screen. */
    fun mainWithWatch(): Activity {
        mobile = StandIn.newAccount("Dad")
        watch = StandIn.bindWatch(mobile)
        return logInWithWatch(mobile)
    }

    /**
     * Logs mobile, who has a watch, in on the login screen: the main screen, once it shows the
     * watch list that the login keeps in the background.
     */
    fun logInWithWatch(mobile: String, login: Activity = open(UserLoginActivity::class.java)): Activity {
        logIn(login, mobile)
        val main = openNext()
        StandIn.waitFor { main.findViewById<View>(R.id.dropDownMenu).visibility == View.VISIBLE }
        idle()
        return main
    }

    /** The account and the watch that mainWithWatch made last. */
    lateinit var mobile: String
    lateinit var watch: JSONObject

    /** The text of the last toast shown. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Starts the app's MQTT service as MainActivity asked Android to (after the login), on paho's
     * own service, which it binds to.
     */
    fun startPush() {
        val app = RuntimeEnvironment.getApplication()
        val paho = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), paho.onBind(Intent()))
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == MqttCommunicationService::class.java.name }
        Robolectric.buildService(MqttCommunicationService::class.java, started).create().startCommand(0, 1)
    }

    /** The fragments of a screen of type once Android has recreated it, as on a rotation. */
    fun fragmentsWhenRecreated(type: Class<out FragmentActivity>): List<Fragment> {
        val controller = Robolectric.buildActivity(type).setup().recreate()
        opened.add(controller)
        return controller.get().supportFragmentManager.fragments
    }

    /** The screen laid out at phone size, so that its lists have their rows. */
    fun laidOut(activity: Activity): Activity {
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 720, 1280)
        return activity
    }

    /** Taps row position of the list id (laid out first). */
    fun tapRow(activity: Activity, id: Int, position: Int) {
        laidOut(activity).findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Waits for a showing dialog (the last shown first) to hold what found finds there. */
    fun <T> inDialog(found: (View) -> T?): T {
        var result: T? = null
        StandIn.waitFor {
            result = ShadowDialog.getShownDialogs().filter { it.isShowing }.asReversed()
                .firstNotNullOfOrNull { found(it.window!!.decorView) }
            result != null
        }
        return result!!
    }

    /** The view of a showing dialog that shows just text. */
    fun inDialog(text: String): View = inDialog { decor ->
        ArrayList<View>().also { decor.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .firstOrNull { (it as TextView).text.toString() == text }
    }

    /** The first view of type T in a showing dialog. */
    inline fun <reified T : View> dialogView(): T = inDialog { find(it, T::class.java) }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> view as T
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), type) }.firstOrNull()
        else -> null
    }
}
