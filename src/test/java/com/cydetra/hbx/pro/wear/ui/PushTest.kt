/*
 * Checks what the app does with MQTT pushes once logged in: which topics it subscribes to, and
 * what each backend command leads to on screen, in toasts and in notifications. A separate client,
 * broker, connects to the server at the URL in the wear.mqtt.url system property and publishes to
 * learn when the app hears a topic. Backend actions go through StandIn.post and StandIn.stub. Each
 * test logs in, starts the app's MQTT service with Ui.startPush, and calls heard before triggering
 * a command, because pushes sent before the subscription are lost.
 */
package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import app.util.MD5Utils
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager
import com.cydetra.hbx.pro.wear.ui.activity.InCallActivity
import com.cydetra.hbx.pro.wear.ui.activity.SplashAdActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity
import com.justalk.cloud.lemon.MtcTestHooks
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The pushes after login: what the app listens to, and what each command does.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A random client id per test instance keeps clients apart on the server; the client connects
     * only when heard first needs it.
     */
    private val broker = MqttClient(System.getProperty("wear.mqtt.url"), "test-" + UUID.randomUUID(), MemoryPersistence())
    private lateinit var admin: String
    private lateinit var watch: JSONObject

    @After
    fun tearDown() {
        Ui.closeAll()
        // Only a connected client is disconnected; one that heard never used is left as it is.
        if (broker.isConnected) broker.disconnect()
    }

    @Test
    fun afterLoginTheAppListensOnItsUsersTopicAndEachWatchsTopic() {
        admin = StandIn.newAccount("Dad")
        watch = StandIn.bindWatch(admin)
        val second = StandIn.bindWatch(admin)
        logIn(admin)
        // The user topic is the country code 86 followed by the mobile.
        heard("86$admin")
        heard(topic(watch))
        heard(topic(second))
    }

    @Test
    fun anApplicationRefusedThenAcceptedIsToldAndTheWatchJoinsTheList() {
        withWatch()
        val mum = StandIn.newMobile()
        apply(mum)
        // Mum has no watch yet, so this uses Ui.logIn and openNext and not logInWithWatch, which
        // waits for the drop-down.
        Ui.logIn(Ui.open(UserLoginActivity::class.java), mum)
        val main = Ui.openNext()
        Ui.startPush()
        heard("86$mum")
        answer(mum, 2)
        StandIn.waitFor { Ui.toast() == "管理员拒绝绑定请求" }
        // A second application, agreed this time, binds the watch.
        apply(mum)
        answer(mum, 1)
        StandIn.waitFor { Ui.toast() == "管理员已同意绑定请求" }
        // idle runs inside the wait, so the main screen can apply the new watch list before each
        // check.
        StandIn.waitFor { Ui.idle(); main.findViewById<View>(R.id.dropDownMenu).isShown }
    }

    @Test
    fun adminRightsHandedOverAreTold() {
        withWatch()
        val mum = joined()
        logIn(mum)
        heard("86$mum")
        // An unbind of type 0 with Mum as transfer user is the handover this test expects the app
        // to announce.
        StandIn.post("unbind", JSONObject().put("device_id", watch.getString("device_id")).put("type", 0)
            .put("transfer_user_id", userId(mum)), StandIn.token(admin))
        StandIn.waitFor { Ui.toast()?.startsWith("你已成为") == true }
    }

    @Test
    fun aWatchTheAdminUnbindsLeavesTheList() {
        withWatch()
        val mum = joined()
        val main = logIn(mum)
        heard("86$mum")
        // Type 2 with the same fields is the admin unbinding the watch; Mum loses it and sees the
        // bind button.
        StandIn.post("unbind", JSONObject().put("device_id", watch.getString("device_id")).put("type", 2)
            .put("transfer_user_id", userId(mum)), StandIn.token(admin))
        StandIn.waitFor { Ui.toast() == "有设备被管理员解绑" }
        StandIn.waitFor { Ui.idle(); main.findViewById<View>(R.id.btn_device_bind).isShown }
    }

    @Test
    fun aForcedLogoutGoesBackToLogin() {
        withWatch()
        logIn(admin)
        heard("86$admin")
        // the password is changed on another phone
        StandIn.post("code", JSONObject().put("country_code", "86").put("phone", admin).put("type", 1))
        // The reset needs the SMS code that the backend sent for the type 1 request above.
        StandIn.post("resetpwd", JSONObject().put("country_code", "86").put("mobile", admin)
            .put("code", StandIn.smsCode(admin)).put("password", MD5Utils.GetMD5Code("other123")))
        // The app shows a dialog, and its button leads to the login screen.
        Ui.inDialog("确定").performClick()
        assertEquals(UserLoginActivity::class.java.name, Ui.openNext().javaClass.name)
    }

    @Test
    fun aVideoCallTheWatchStopsEnds() {
        withWatch()
        val main = logIn(admin)
        heard(topic(watch))
        // MtcTestHooks.incomingCall rings the app from the watch's IMEI, and the app opens
        // InCallActivity.
        MtcTestHooks.incomingCall(watch.getString("imei"), true)
        val call = Ui.openNext()
        assertTrue(call is InCallActivity)
        // callstop for the watch ends the call: the screen finishes and no call items remain.
        StandIn.stub("callstop", JSONObject().put("device_id", watch.getString("device_id")))
        StandIn.waitFor { Ui.idle(); call.isFinishing }
        assertEquals(0, JCDuoManager.getInstance().call.callItems?.size ?: 0)
        assertTrue(main.findViewById<View>(R.id.dropDownMenu).isShown)
    }

    @Test
    fun aChatOrApplicationPushShowsANotificationThatOpensTheApp() {
        withWatch()
        logIn(admin)
        heard(topic(watch))
        heard("86$admin")
        StandIn.stub("chat", JSONObject().put("device_id", watch.getString("device_id")).put("content", "到家了"))
        val mum = StandIn.newMobile()
        apply(mum)
        // The shadow of NotificationManager lists what the app posted.
        val shade = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        StandIn.waitFor { shade.allNotifications.size == 2 }
        // the stand-in names a new account by its mobile, and the watch has no name yet
        assertEquals(setOf("新消息", "${mum}申请绑定"),
            shade.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }.toSet())
        // The first notification's content intent starts SplashAdActivity, where the app begins.
        shade.allNotifications[0].contentIntent.send()
        Ui.idle()
        assertEquals(SplashAdActivity::class.java.name, Ui.next()?.component?.className)
    }

    private fun withWatch() {
        admin = StandIn.newAccount("Dad")
        watch = StandIn.bindWatch(admin)
    }

    /** Logs mobile, who has a watch, in, and starts the app's MQTT service as MainActivity asks Android to: the main screen. */
    private fun logIn(mobile: String): Activity = Ui.logInWithWatch(mobile).also { Ui.startPush() }

    /**
     * Waits until the app hears what is published on topic: a message no command names, sent
     * again until it arrives, as what comes before the app subscribes is lost.
     */
    private fun heard(topic: String) {
        if (!broker.isConnected) broker.connect()
        // A unique id lets the app's broadcast be matched to this publish.
        val id = UUID.randomUUID().toString()
        // QoS 2, not retained, with an empty cmd; repeatUntil publishes again until a broadcast
        // from the app carries the id in its content extra.
        StandIn.repeatUntil({ broker.publish(topic, JSONObject().put("id", id).put("cmd", "").toString().toByteArray(), 2, false) }) {
            shadowOf(app).broadcastIntents.any { it.getStringExtra("content")?.contains(id) == true }
        }
    }

    /**
     * The watch topic is built from its IMEI between a fixed prefix and suffix.
     */
    private fun topic(watch: JSONObject) = "cydetra_" + watch.getString("imei") + "_client"

    /** The account of mobile (made if new) asks to bind the watch. */
    private fun apply(mobile: String) {
        StandIn.stub("apply", JSONObject().put("device_id", watch.getString("device_id")).put("mobile", mobile)
            .put("password", MD5Utils.GetMD5Code("secret123")).put("relation", "妈妈"))
    }

    /** The admin answers the application of mobile: 1 agrees, 2 refuses. */
    private fun answer(mobile: String, status: Int) {
        StandIn.post("handleapply", JSONObject().put("device_id", watch.getString("device_id")).put("status", status)
            .put("apply_user_id", userId(mobile)), StandIn.token(admin))
    }

    /** A second account that has joined the watch: its mobile. */
    private fun joined(): String = StandIn.newAccount("Mum").also { StandIn.joinWatch(it, watch, admin) }

    /**
     * The user id comes from logging in on the backend with the default password, so every account
     * here must use that password.
     */
    private fun userId(mobile: String): String = StandIn.post("login", JSONObject().put("country_code", "86")
        .put("mobile", mobile).put("password", MD5Utils.GetMD5Code("secret123")))
        .getJSONObject("data").getJSONObject("user_info").getString("user_id")
}
