/*
 * Checks that a JSON command published over MQTT on the user's phone topic becomes exactly one
 * BindStatusEvent on the EventBus. setUp registers the test as a subscriber and gives Robolectric
 * paho's MqttService binder for binds to that component. The test then starts
 * MqttCommunicationService with the phone as user_phone, connects its own MqttClient to the
 * wear.mqtt.url broker, and publishes until an event arrives.
 */
package com.cydetra.hbx.pro.wear.mqtt

import android.content.ComponentName
import android.content.Intent
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.event.BindStatusEvent
import com.cydetra.hbx.pro.wear.utils.Utils
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The app's MQTT connection as MainActivity starts it: a command published on the user's topic
 * reaches the app's command handling, once.
 */
@RunWith(RobolectricTestRunner::class)
class MqttPushTest {

    /**
     * Collects every BindStatusEvent delivered while the test is registered; the checks read the
     * first one and the total count.
     */
    private val events = mutableListOf<BindStatusEvent>()

    @Subscribe
    fun onBindStatus(event: BindStatusEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        EventBus.getDefault().register(this)
        // paho's own service, which MqttAndroidClient binds to
        val paho = Robolectric.setupService(MqttService::class.java)
        // Maps the MqttService component name to this service instance's binder, so a bindService
        // call from the app connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), paho.onBind(Intent()))
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun commandOnTheUserTopicReachesTheApp() {
        // The same string is the user_phone extra and the topic published to below.
        val phone = "86" + StandIn.newMobile()
        Robolectric.buildService(MqttCommunicationService::class.java, Intent().putExtra("user_phone", phone))
            .create().startCommand(0, 1)
        val broker = MqttClient(System.getProperty("wear.mqtt.url"), "test-" + UUID.randomUUID(), MemoryPersistence())
        broker.connect()
        val command = JSONObject().put("id", UUID.randomUUID().toString()).put("cmd", "OTHER_BIND_SUCCESS").put("desc", "bound")
        // Published until the app has subscribed: what comes before is lost, as MQTT does.
        StandIn.waitFor {
            // Uses QoS 2 and no retain flag, and publishes again each poll round until the first
            // event arrives. Every copy carries the same id, so the final size check expects
            // repeated copies to be handled once.
            if (events.isEmpty()) broker.publish(phone, command.toString().toByteArray(), 2, false)
            events.isNotEmpty()
        }
        broker.disconnect()

        assertEquals(0, events[0].code)
        assertEquals("bound", events[0].description)
        assertEquals("the same message is handled once", 1, events.size)
    }
}
