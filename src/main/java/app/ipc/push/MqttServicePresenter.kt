/*
 * Singleton that starts and binds the MQTT communication service, then forwards publish and
 * device-list-change calls through the bound interface. init must run first to store the
 * application context; lunchMqttService starts and binds only in the main process. The
 * ServiceConnection sets pushInterface on connect and clears it on disconnect, so publish and
 * onDeviceListChange do nothing until bound.
 */
package app.ipc.push

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Process
import android.text.TextUtils
import android.util.Log
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.mqtt.MqttCommunicationService

object MqttServicePresenter {

    private val TAG: String = "mServicePresenterImpl"

    /**
     * Application context from init; null until then, which lunchMqttService rejects with an
     * exception.
     */
    private var context: Context? = null

    private var pushInterface: PushInterface? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Log.d(TAG, "onServiceConnected() called with: name = [$name], service = [$service]")
            pushInterface = PushInterface.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d(TAG, "onServiceDisconnected() called with: name = [$name]")
            pushInterface = null
        }
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Throws if init was not called or the service intent resolves to nothing; in any other
     * process it does nothing.
     */
    fun lunchMqttService() {
        if (context == null) {
            throw RuntimeException("Context must not null")
        }
        // Only the main process starts and binds the MQTT service
        if (TextUtils.equals(getProcessName(context!!, Process.myPid()), context!!.getPackageName())) {
            val mConnect = Intent(context, MqttCommunicationService::class.java)
            if (context!!.packageManager.resolveService(mConnect, 0) == null) {
                throw RuntimeException("MqttCommunicationService is not register")
            }

            // The current user's phone and id travel as extras to the started service.
            mConnect.putExtra("user_phone", UserPrefs.userInfo.user_phone)
            mConnect.putExtra("user_id", UserPrefs.userInfo.user_id)
            context!!.startService(mConnect)
            context!!.bindService(mConnect, connection, Context.BIND_AUTO_CREATE)
        }
    }

    fun publish(topic: String, message: String) {
        pushInterface?.publish(topic, message)
    }

    fun onDeviceListChange() {
        pushInterface?.onDeviceListChange()
    }

    /**
     * Scans running processes for this pid; returns null when not found, which then never equals
     * the package name.
     */
    private fun getProcessName(context: Context, pid: Int): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = manager.runningAppProcesses
        if (runningApps != null) {
            for (procInfo in runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName
                }
            }
        }
        return null
    }
}
