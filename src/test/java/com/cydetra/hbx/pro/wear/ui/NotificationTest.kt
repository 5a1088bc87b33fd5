/*
 * Checks the message badge on the main screen and the screens behind it. Watch events and bind
 * applications are posted through StandIn.stub before the admin logs in. The admin and watch
 * fields are set at the start of each test and read by the helpers, so helpers run only after
 * them. Lists are read as their laid-out rows, and waits poll until the background fetches land.
 */
package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.MD5Utils
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.biz.MsgNotificationBiz
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The messages behind the main screen's badge: the watch's notifications by category, and the bind
 * applications the admin answers.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    private lateinit var admin: String
    private lateinit var watch: JSONObject

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun theBadgeCountsNotificationsAndApplicationsAndAnOpenedCategoryIsRead() {
        admin = StandIn.newAccount("Dad")
        watch = StandIn.bindWatch(admin)
        watchReports(1)
        watchReports(2)
        applies("Mum")
        val main = main()
        // Two notifications and one application: 2 + 1 = 3.
        StandIn.waitFor { badge(main) == "3" }

        val messages = messages(main)
        // Both events fall under one category row.
        StandIn.waitFor { rows(messages, R.id.rv_notification_list).size == 1 }
        assertEquals("设备硬件状态", rows(messages, R.id.rv_notification_list)[0].findViewById<TextView>(R.id.tv_title).text)
        Ui.tapRow(messages, R.id.rv_notification_list, 0)
        val detail = Ui.openNext()
        StandIn.waitFor { rows(detail, R.id.recyclerView).size == 2 }
        assertEquals(setOf("设备已关机", "设备已脱落，注意小孩可能跌倒情况"),
            rows(detail, R.id.recyclerView).map { it.findViewById<TextView>(R.id.tv_content).text.toString() }.toSet())

        // With both screens finished and main resumed, the opened category counts as read and only
        // the application is left: 3 - 2 = 1.
        detail.finish()
        messages.finish()
        Ui.backTo(main)
        StandIn.waitFor { badge(main) == "1" }
    }

    @Test
    fun onAPhoneANotificationFetchedAgainIsStoredAndCountedOnce() {
        admin = StandIn.newAccount("Dad")
        watch = StandIn.bindWatch(admin)
        watchReports(1)
        // A phone holds the sticky connectivity broadcast: each screen that resumes fetches again.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Crashes on background threads would not fail the test by themselves; the handler records
        // one, and the finally block puts the old handler back for later tests.
        var crash: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            // The count before login; two more entries mean the app has fetched at least twice.
            val batches = MsgNotificationBiz.msgNotifyInfoList.size
            val main = main()
            StandIn.waitFor { crash != null || MsgNotificationBiz.msgNotifyInfoList.size >= batches + 2 }
            assertNull(crash)
            // Although it was fetched more than once, the one notification still shows as 1 on the
            // badge.
            StandIn.waitFor { badge(main) == "1" }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun anAcceptedApplicationBindsTheWatchAndARefusedOneDoesNot() {
        admin = StandIn.newAccount("Dad")
        watch = StandIn.bindWatch(admin)
        val mum = applies("Mum")
        val granny = applies("Granny")
        val messages = messages(main())
        // Both applications are listed before either is answered.
        StandIn.waitFor { rows(messages, R.id.rv_bind_apply).size == 2 }
        // Agreeing removes Mum's row and leaves 1; refusing Granny's then leaves none.
        answer(messages, "Mum", R.id.btn_agree)
        StandIn.waitFor { rows(messages, R.id.rv_bind_apply).size == 1 }
        answer(messages, "Granny", R.id.btn_refuse)
        StandIn.waitFor { rows(messages, R.id.rv_bind_apply).isEmpty() }

        // On the backend, Mum now has the watch and Granny has none.
        assertEquals(1, devices(mum).length())
        assertEquals(watch.getString("device_id"), devices(mum).getJSONObject(0).getString("device_id"))
        assertEquals(0, devices(granny).length())
    }

    private fun main(): Activity = Ui.logInWithWatch(admin)

    /** The watch reports an event of type (1 switched off, 2 taken off the wrist). */
    private fun watchReports(type: Int) {
        // The event is stubbed on the backend for the watch's device_id.
        StandIn.stub("notify", JSONObject().put("device_id", watch.getString("device_id")).put("type", type))
    }

    /** A second account, named name, asks to bind the watch; its mobile. */
    private fun applies(name: String): String {
        // newMobile gives a number with no account; the application carries a password hashed with
        // MD5, the same one Ui.logIn uses by default.
        val mobile = StandIn.newMobile()
        StandIn.stub("apply", JSONObject().put("device_id", watch.getString("device_id")).put("mobile", mobile)
            .put("password", MD5Utils.GetMD5Code("secret123")).put("relation", name))
        return mobile
    }

    /** The number on the main screen's message badge, or "" when it is hidden. */
    private fun badge(main: Activity): String =
        main.findViewById<TextView>(R.id.msg_tip).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /** From the main screen: the message icon. */
    private fun messages(main: Activity): Activity {
        Ui.tap(main, R.id.iv_top_icon)
        return Ui.openNext()
    }

    /** On the messages, the application by relation, answered with button. */
    private fun answer(messages: Activity, relation: String, button: Int) {
        // The row is found by the relation in curly quotes in its text; first throws if no row
        // matches.
        rows(messages, R.id.rv_bind_apply).first {
            it.findViewById<TextView>(R.id.tv_apply_content).text.contains("“$relation”")
        }.findViewById<View>(button).performClick()
        Ui.idle()
    }

    private fun rows(activity: Activity, id: Int): List<View> {
        val list = Ui.laidOut(activity).findViewById<RecyclerView>(id)
        // Only rows with view holders are kept, so a row below the 720 by 1280 layout is left out
        // of the counts.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** The watches the account of mobile has, on the backend. */
    private fun devices(mobile: String) = StandIn.post("devicelist", JSONObject(), StandIn.token(mobile)).getJSONArray("data")
}
