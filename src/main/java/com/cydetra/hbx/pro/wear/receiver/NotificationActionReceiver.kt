package com.cydetra.hbx.pro.wear.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * A tap on a push notification: the app comes to the front, carrying the message as "content".
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launch.putExtra("content", intent.getStringExtra("content"))
        context.startActivity(launch)
    }
}
