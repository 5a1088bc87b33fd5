/*
 * Each test drops the call client and account left by the previous test in setUp. It then opens
 * the main screen through Ui.mainWithWatch and waits for the client to reach STATE_LOGINED before
 * any call starts. Outgoing calls first need mainWithPush, which binds Paho's MqttService and the
 * app's MqttCommunicationService by hand, starts the push service and waits until it is connected.
 * watchListens then connects a second MQTT client on the watch's topic, which catches the call
 * command. Incoming and missed calls are driven through MtcTestHooks, and Missed gathers
 * CallMissed events from EventBus. Listeners and clients are released in finally blocks.
 */
package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import app.settings.UserPrefs
import app.wear.zenrimex.event.JCDuoEvent
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.mqtt.MqttCommunicationService
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager
import com.cydetra.hbx.pro.wear.ui.activity.InCallActivity
import com.justalk.cloud.lemon.MtcTestHooks
import com.zenrimex.cloud.JCAccount
import com.zenrimex.cloud.JCClient
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * Voice and video calls with the watch: the call service's login, calls to the watch from the
 * home screen and from the call screen, the watch calling in, and no network. The engine under
 * the cloud SDK is a stand-in; MtcTestHooks plays the watch's side of a call.
 */
@RunWith(RobolectricTestRunner::class)
class CallTest {

    private val app = RuntimeEnvironment.getApplication()
    private val watch get() = Ui.watch

    /** A new user starts a new process: the call client of an earlier test's user is dropped. */
    @Before
    fun setUp() {
        // Both singletons are destroyed before init, so init builds a new client instead of
        // reusing the last test's one.
        JCClient.destroy()
        JCAccount.destroy()
        JCDuoManager.getInstance().init()
    }

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun afterLoginTheAppLogsInToTheCallServiceWithTheUsersId() {
        Ui.mainWithWatch()
        val client = JCDuoManager.getInstance().client
        // Logging in to the call service happens after the app's own login, so the test polls for
        // the state.
        StandIn.waitFor { client.state == JCClient.STATE_LOGINED }
        assertEquals(UserPrefs.userInfo.user_id, client.userId)
    }

    @Test
    fun aVoiceCallFromTheHomeButtonGoesToTheWatchAfterItsCommand() {
        val main = mainWithPush()
        // The list is synchronized because the MQTT callback thread adds to it while the test
        // thread reads it.
        val commands = Collections.synchronizedList(mutableListOf<JSONObject>())
        val watchSide = watchListens(commands)
        try {
            Ui.tap(main, R.id.iv_video_call)
            // The dialog offers voice or video; 语音通话 picks voice.
            Ui.inDialog("语音通话").performClick()
            Ui.idle()
            val call = Ui.openNext()
            assertTrue(call is InCallActivity)
            StandIn.waitFor { commands.isNotEmpty() }
            val imei = watch.getString("imei")
            // Even a voice call sends VIDEO_CALL_CMD, with type 0 for voice (the video test
            // expects 1), oimei holding the user's id and oname the relation 爸爸.
            assertEquals(listOf("VIDEO_CALL_CMD", 0, UserPrefs.userInfo.user_id, "爸爸"),
                listOf("cmd", "type", "oimei", "oname").map { commands[0].get(it) })
            // The ticket starts with user id, underscore, imei, underscore; only that prefix is
            // checked.
            assertTrue(commands[0].getString("ticket").startsWith(UserPrefs.userInfo.user_id + "_" + imei + "_"))
            // The call's peer is the watch, addressed by its imei.
            assertEquals(imei, JCDuoManager.getInstance().call.activeCallItem!!.userId)
            assertTrue(call.findViewById<View>(R.id.llAudioIn).isShown)
            // Until the watch answers, the state reads 等待接听…; after answerOutgoing it must read
            // 通话中.
            assertEquals("等待接听…", call.findViewById<TextView>(R.id.tv_call_state).text)
            assertTrue(MtcTestHooks.answerOutgoing())
            Ui.idle()
            assertEquals("通话中", call.findViewById<TextView>(R.id.tv_call_state).text)
            Ui.tap(call, R.id.ivAudioMute)
            Ui.tap(call, R.id.ivAudioSpeaker)
            assertTrue(call.findViewById<View>(R.id.ivAudioMute).isSelected)
            assertTrue(call.findViewById<View>(R.id.ivAudioSpeaker).isSelected)
            // Selecting the speaker button must also switch the system speakerphone on.
            assertTrue(app.getSystemService(android.media.AudioManager::class.java).isSpeakerphoneOn)
            Ui.tap(call, R.id.iv_audio_incall_hang_up)
            assertTrue(call.isFinishing)
            assertNull(JCDuoManager.getInstance().call.activeCallItem)
        } finally {
            // The watch's client is disconnected even when an assertion fails, so no connection
            // outlives the test.
            watchSide.disconnect()
        }
    }

    @Test
    fun aVideoCallFromCallReadyShowsTheVideoCallAndHangsUp() {
        val main = mainWithPush()
        val commands = Collections.synchronizedList(mutableListOf<JSONObject>())
        val watchSide = watchListens(commands)
        try {
            // Row 3 of the home menu opens the call-ready screen.
            Ui.tapRow(main, R.id.recyclerview_menus, 3)
            val ready = Ui.openNext()
            Ui.tap(ready, R.id.ll_video_start)
            val call = Ui.openNext()
            assertTrue(call is InCallActivity)
            StandIn.waitFor { commands.isNotEmpty() }
            // Type 1 marks the command as a video call.
            assertEquals(1, commands[0].getInt("type"))
            assertTrue(JCDuoManager.getInstance().call.activeCallItem!!.video)
            assertTrue(call.findViewById<View>(R.id.llVideoIn).isShown)
            MtcTestHooks.answerOutgoing()
            Ui.idle()
            assertEquals("通话中", call.findViewById<TextView>(R.id.tv_call_state).text)
            Ui.tap(call, R.id.ivVideoMute)
            Ui.tap(call, R.id.ivVideoSpeaker)
            assertTrue(call.findViewById<View>(R.id.ivVideoMute).isSelected)
            assertTrue(call.findViewById<View>(R.id.ivVideoSpeaker).isSelected)
            Ui.tap(call, R.id.iv_video_incall_hang_up)
            assertTrue(call.isFinishing)
            assertNull(JCDuoManager.getInstance().call.activeCallItem)
        } finally {
            watchSide.disconnect()
        }
    }

    @Test
    fun theWatchCallsInAndIsAnsweredAndHungUp() {
        Ui.mainWithWatch()
        StandIn.waitFor { JCDuoManager.getInstance().client.state == JCClient.STATE_LOGINED }
        // false asks for a voice call, so the audio incoming layout must show.
        assertTrue(MtcTestHooks.incomingCall(watch.getString("imei"), false))
        val call = Ui.openNext()
        assertTrue(call is InCallActivity)
        assertTrue(call.findViewById<View>(R.id.llAudioIncoming).isShown)
        Ui.tap(call, R.id.iv_audio_incoming_answer)
        assertTrue(call.findViewById<View>(R.id.llAudioIn).isShown)
        assertEquals("通话中", call.findViewById<TextView>(R.id.tv_call_state).text)
        Ui.tap(call, R.id.iv_audio_incall_hang_up)
        assertTrue(call.isFinishing)
        assertNull(JCDuoManager.getInstance().call.activeCallItem)
    }

    @Test
    fun aCallFromTheWatchNotAnsweredIsReportedMissed() {
        Ui.mainWithWatch()
        StandIn.waitFor { JCDuoManager.getInstance().client.state == JCClient.STATE_LOGINED }
        val missed = Missed().also { EventBus.getDefault().register(it) }
        try {
            // true asks for a video call, which shows the video incoming layout.
            MtcTestHooks.incomingCall(watch.getString("imei"), true)
            val call = Ui.openNext()
            assertTrue(call.findViewById<View>(R.id.llVideoIncoming).isShown)
            // The watch hangs up before anyone answers, which must end in exactly one missed-call
            // event carrying the watch's imei.
            MtcTestHooks.remoteHangUp()
            Ui.idle()
            assertEquals(watch.getString("imei"), missed.userIds.single())
            assertTrue(call.isFinishing)
        } finally {
            EventBus.getDefault().unregister(missed)
        }
    }

    @Test
    fun withNoNetworkTheCallIsRefused() {
        val main = Ui.mainWithWatch()
        StandIn.waitFor { JCDuoManager.getInstance().client.state == JCClient.STATE_LOGINED }
        // the network is a device: its shadow says none is connected
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Ui.tap(main, R.id.iv_video_call)
        Ui.inDialog("视频通话").performClick()
        Ui.idle()
        // Without a network the app shows 无网络, starts no call and opens no screen.
        assertEquals("无网络", Ui.toast())
        assertNull(JCDuoManager.getInstance().call.activeCallItem)
        assertNull(Ui.next())
    }

    /** Notes the missed calls the app's call manager reports. */
    class Missed {
        /**
         * userIds is filled on whatever thread EventBus posts from and read by the test after an
         * idle loop.
         */
        val userIds = mutableListOf<String>()

        /**
         * Other JCDuoEvent kinds fail the safe cast and are ignored; callItem!! expects every
         * CallMissed to carry its call.
         */
        @Subscribe
        fun onEvent(event: JCDuoEvent) {
            (event.event as? JCDuoEvent.CallMissed)?.let { userIds.add(it.callItem!!.userId) }
        }
    }


    /** The main screen with the app's MQTT service started and bound, as Android does, and connected. */
    private fun mainWithPush(): Activity {
        // The binders are registered with the shadow application before the main screen opens, so
        // the binds the app makes then are answered at once.
        val paho = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), paho.onBind(Intent()))
        val push = Robolectric.buildService(MqttCommunicationService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, MqttCommunicationService::class.java),
            ComponentName(app, MqttCommunicationService::class.java), push.get().onBind(Intent()))
        val main = Ui.mainWithWatch()
        // The started services are drained in order; first throws if MqttCommunicationService was
        // never started, so the test fails early.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == MqttCommunicationService::class.java.name }
        // The start is replayed with the app's own intent, since a service built by Robolectric
        // does not start by itself.
        push.withIntent(started).startCommand(0, 1)
        val client = MqttCommunicationService::class.java.getDeclaredField("mqttAndroidClient").apply { isAccessible = true }
        // mqttAndroidClient is private, so the connection is read by reflection on each poll.
        StandIn.waitFor { (client.get(push.get()) as MqttAndroidClient).isConnected }
        return main
    }

    /** The watch's side of MQTT: what comes on its topic cydetra_<imei>. */
    private fun watchListens(commands: MutableList<JSONObject>): MqttClient {
        // The broker url comes from the wear.mqtt.url system property; MemoryPersistence keeps the
        // client's state off the disk.
        val client = MqttClient(System.getProperty("wear.mqtt.url"), "watch-" + watch.getString("imei"), MemoryPersistence())
        client.connect()
        // Each payload is parsed as JSON; a payload that is not JSON throws inside the callback
        // and is not added.
        client.subscribe("cydetra_" + watch.getString("imei")) { _, message -> commands.add(JSONObject(String(message.payload))) }
        return client
    }
}
