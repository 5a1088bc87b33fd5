/*
 * Keeps one MQTT client connected on behalf of a user phone number, subscribes to that user's
 * topic and to one topic per device read from a content provider, and forwards each incoming
 * message as an explicit broadcast. A start intent carrying "user_phone" drives
 * initMqttByAppLogin, which builds a fresh client and options and calls doClientConnection. The
 * connect listener then subscribes the user topic and starts the device query, whose result feeds
 * subscribeDevicesTopic and then the array subscribe. Bound callers use the binder to refresh
 * device subscriptions or to publish. Until a login has created the client, every null-safe
 * publish and subscribe call does nothing.
 */
package com.cydetra.hbx.pro.wear.mqtt

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.IBinder
import android.util.Log
import app.ipc.push.PushInterface
import app.provider.uri.DeviceUri
import app.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttCommunicationService : Service() {
    val TAG: String = MqttCommunicationService::class.java.simpleName
    private var mEventReceiver: EventReceiver? = null
    /**
     * Null until the first initMqttByAppLogin and replaced on each later login, so publish and
     * subscribe silently skip when it is absent.
     */
    private var mqttAndroidClient: MqttAndroidClient? = null
    private var mMqttConnectOptions: MqttConnectOptions? = null
    /**
     * Holds the cleaned phone number, which is used both as the MQTT client id and as the user's
     * own subscription topic.
     */
    private var user_topic: String = ""

    override fun onBind(intent: Intent?): IBinder? {
        return IMqttServiceBinder()
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.log("onCreate() called ")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.log("onDestroy() called")
        try {
            // A failed disconnect is only logged, so the receiver cleanup below still runs.
            mqttAndroidClient?.disconnect()
        } catch (e: MqttException) {
            e.printStackTrace()
        }
        mEventReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * With START_STICKY the system may restart the service with a null intent; then no extra is
     * read and no client is built until another start supplies "user_phone".
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.apply {
            getStringExtra("user_phone")?.let {
                initMqttByAppLogin(it)
            }
        }
        return Service.START_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * Exposes the service over IPC through the PushInterface stub; calls reach this service's own
     * methods.
     */
    inner class IMqttServiceBinder : PushInterface.Stub() {
        override fun onDeviceListChange() {
            Log.d(TAG, "onDeviceListChange() called")
            // Re-reads the device table and subscribes every device topic again; topics already
            // subscribed are not removed first.
            getDevicesToSubscribe()
        }

        override fun subscribe(topic: String?) {
            // Not handled by this service
        }

        override fun publish(topic: String, message: String) {
            // The qualified receiver is needed because an unqualified publish here would resolve
            // to this binder method and call itself.
            this@MqttCommunicationService.publish(topic, message)
        }
    }

    /*先用user_topic登录,订阅user_topic
    从数据库获取 当前用户下的所有的 device_id相关topic 并订阅
    */
    fun initMqttByAppLogin(userPhoneNum: String) {
        this.user_topic = userPhoneNum
        // "+" is an MQTT wildcard character, so it is replaced, e.g. "+123" becomes "0123" for
        // both the client id and the topic.
        if (user_topic.contains("+")) {
            user_topic = userPhoneNum.replace("+", "0")
        }
        Log.d(TAG, "initMqttByAppLogin() called with: user_topic = [$user_topic]")
        // The previous client is disconnected and its resources unregistered before a new one
        // takes its place.
        mqttAndroidClient?.let {
            try {
                it.disconnect()
            } catch (e: MqttException) {
                e.printStackTrace()
            }
            it.unregisterResources()
        }
        mqttAndroidClient = MqttAndroidClient(
            this,
            System.getProperty("wear.mqtt.url", "tcp://broker.example:1883"),
            user_topic
        )
        // The callback must be set before connecting so that lost connections and arriving
        // messages are handled from the start.
        mqttAndroidClient!!.setCallback(mqttCallback)
        mMqttConnectOptions = MqttConnectOptions()
        mMqttConnectOptions?.apply {
            // Automatic reconnect runs in addition to the manual retry in connectionLost.
            isAutomaticReconnect = true
            userName = "app"
            password = "<mqtt-password>".toCharArray()
        }
        // Connecting is asynchronous; subscriptions only happen once iMqttActionListener reports
        // success.
        doClientConnection()
    }

    fun subscribe(topic: String) {
        if (topic.isEmpty()) return
        try {
            // QoS 2 asks the broker for exactly-once delivery.
            mqttAndroidClient?.subscribe(topic, 2)
        } catch (e: Exception) {
            Log.e(TAG, "subscribe failed: topic = [$topic]", e)
        }
    }

    fun subscribe(topic: Array<String>) {
        Log.d(TAG, "subscribe: Thread - [${Thread.currentThread()}]")
        if (topic.size == 0) {
            return
        }
        // Paho needs one QoS per topic in matching order, so three topics give [2, 2, 2].
        val qosArr = IntArray(topic.size)
        qosArr.indices.forEach { i ->
            qosArr[i] = 2
        }
        try {
            mqttAndroidClient?.subscribe(topic, qosArr)
        } catch (e: Exception) {
        }
    }

    fun publish(topic: String, message: String) {
        Log.d(TAG, "publish() called with: topic = [$topic], message = [$message]")
        try {
            mqttAndroidClient?.publish(topic, message.toByteArray(), 2, false)
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun subscribeDevicesTopic(deviceList: List<Device>?) {
        deviceList?.let {
            // Each device maps to "factory_type_imei_client", e.g. type "W1" and imei "123" give
            // "W1_123_client".
            val topicArr = Array(deviceList.size) { "" }
            deviceList.forEachIndexed { index, device ->
                topicArr[index] = "${device.factory_type}_${device.imei}_client"
            }
            LogUtils.log("订阅设备相关主题 topicArr=${topicArr.contentToString()}")
            subscribe(topicArr)
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available;
     * doClientConnection will not try to connect otherwise.
     */
    private val isConnectIsNomarl: Boolean
        get() {
            val connectivityManager =
                applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            return if (info != null && info.isAvailable) {
                val name = info.typeName
                Log.i(TAG, "当前网络名称：$name")
                true
            } else {
                Log.i(TAG, "没有可用网络")
                false
            }
        }

    fun getDevicesToSubscribe() {
        // The provider query runs on the IO dispatcher so that it stays off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val cursor = contentResolver.query(
                DeviceUri.contentUri, arrayOf(
                    "device_id",
                    "factory_type",
                    "imei",
                    "imsi",
                    "name"
                ),
                null,
                null,
                null
            )
            val list = ArrayList<Device>()
            cursor?.use {
                while (it.moveToNext()) {
                    val deviceId = cursor.getString(cursor.getColumnIndex("device_id"))
                    val deviceType =
                        cursor.getString(cursor.getColumnIndex("factory_type"))
                    val imei = cursor.getString(cursor.getColumnIndex("imei"))
                    val imsi = cursor.getString(cursor.getColumnIndex("imsi"))
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    list.add(Device(deviceId, deviceType, imei, imsi, name))
                    // Logs the whole list built so far on each row, so later rows repeat earlier
                    // ones.
                    Log.d(TAG, "onSuccess: devices = $list")
                }
            }
            // Subscribing is switched back to the main thread once every row has been read.
            withContext(Dispatchers.Main) {
                cursor?.close()
                subscribeDevicesTopic(deviceList = list)
            }
        }
    }

    data class Device(
        val device_id: String,
        val factory_type: String,
        val imei: String,
        val imsi: String,
        val name: String
    ) {
        /**
         * Wraps each field value in quotes, which makes empty strings visible in the log.
         */
        override fun toString(): String {
            return "Device(device_id='$device_id', factory_type='$factory_type', imei='$imei', imsi='$imsi', name='$name')"
        }
    }

    private val iMqttActionListener: IMqttActionListener = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken) {
            Log.i(TAG, "MQTT 连接成功 ")
            // Runs after each connect that doClientConnection starts, so the user topic and all
            // device topics are subscribed again every time.
            subscribeCurrentUserTopic(user_topic)
            getDevicesToSubscribe()
        }

        override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private val mqttCallback = object : MqttCallback {
        override fun connectionLost(cause: Throwable?) {
            Log.e(TAG, "连接断开 " + cause?.message)
            // Retries only under the same guard as any connect: a client must exist, be
            // disconnected and a network must be available.
            doClientConnection()
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            // The payload is decoded as UTF-8, and it is decoded again below for the broadcast
            // extra.
            Log.d(TAG, "收到消息： topic=$topic, content=${String(message.payload)}")
            val intent = Intent()
            intent.action = "action.mqtt.message.arrived"
            intent.putExtra("source", "mqtt")
            intent.putExtra("content", String(message.payload))
            // The explicit component delivers the broadcast only to that receiver class, in this
            // package.
            intent.component = ComponentName(
                "com.cydetra.hbx.pro.wear",
                "com.cydetra.hbx.pro.wear.receiver.MessageReceiver"
            )
            sendBroadcast(intent)
        }

        override fun deliveryComplete(token: IMqttDeliveryToken) {
        }
    }

    fun subscribeCurrentUserTopic(userPhone: String) {
        LogUtils.log("订阅家长用户主题 userPhone=${userPhone}")
        subscribe(userPhone)
    }

    private fun doClientConnection() {
        // Skips the connect when there is no client, when it is already connected or when no
        // network is available.
        if (mqttAndroidClient != null && mqttAndroidClient!!.isConnected === false && isConnectIsNomarl) {
            try {
                mqttAndroidClient!!.connect(mMqttConnectOptions, null, iMqttActionListener)
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    inner class EventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    companion object
}
