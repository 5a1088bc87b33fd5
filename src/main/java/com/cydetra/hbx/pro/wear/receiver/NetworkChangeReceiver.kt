package com.cydetra.hbx.pro.wear.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.cydetra.hbx.pro.wear.event.NetworkChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * Tells the app, through a NetworkChangeEvent, whether it has a network each time connectivity
 * changes.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val connected = manager.activeNetworkInfo?.isConnected == true
        EventBus.getDefault().post(NetworkChangeEvent(connected))
    }
}
