/*
 * Turns a push broadcast into app handling and, for some commands, a status-bar notification.
 * onReceive reads the "content" extra as JSON for cmd, desc and id, builds a broadcast
 * PendingIntent to NotificationActionReceiver that carries the raw content, and passes the content
 * to PushCustomMessageHelper. For two command values it calls callNotify with the app name as
 * title and desc as text. callNotify first sets up the notification channel on Android O and
 * later, then builds and posts the notification on that channel.
 */
package com.cydetra.hbx.pro.wear.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.sdk.push.PushCustomMessageHelper
import org.json.JSONObject

class MessageReceiver : BroadcastReceiver() {

    private val TAG = "MessageReceiver"

    /**
     * The same ID is used to create the channel and in setChannelId, so the two must stay equal.
     */
    val PUSH_NOTIFY_CHANNEL_ID = "1001"
    val PUSH_NOTIFY_CHANNEL_NAME = "push_notify_channel"

    /**
     * 通知栏展示消息
     * @param context
     * @param messageId     消息ID
     * @param title         消息标题
     * @param message       消息内容
     */
    private fun callNotify(
        context: Context,
        messageId: String,
        title: String,
        message: String,
        pendingIntent: PendingIntent
    ) {
        // From onReceive the title is the app name, so an empty desc alone does not skip the
        // notification.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            return
        }
        Log.d(TAG, "callNotify: 通知栏展示消息")
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder: NotificationCompat.Builder

        // Channels exist only from API 26, so the custom sound, green light and vibration pattern
        // set here apply only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                PUSH_NOTIFY_CHANNEL_ID, PUSH_NOTIFY_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Push_Notification"

            channel.setSound(
                Uri.parse("android.resource://" + context.packageName + "/" + R.raw.music_1),
                null
            )


            channel.enableLights(true)
            channel.lightColor = Color.GREEN
            channel.enableVibration(true)
            channel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            // If a channel with this ID already exists, its sound, light and vibration settings
            // stay as first created, so later edits here do not reach installed apps.
            notificationManager.createNotificationChannel(channel)

        }

        // setDefaults(-0x1) sets every default flag, which gives default sound, vibration and
        // lights on devices older than API 26.
        builder = NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setContentText(message)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.logo)
            .setDefaults(-0x1)
            .setAutoCancel(true)
            .setChannelId(PUSH_NOTIFY_CHANNEL_ID)
            .setContentIntent(pendingIntent)

        val notification = builder.build()
        // The ID follows the message ID text, so a repeated message replaces its earlier notification.
        notificationManager.notify(
            "Push_Notification",
            messageId.hashCode(),
            notification
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val source = intent.getStringExtra("source")
        val content = intent.getStringExtra("content")
        var cmd = ""
        var desc = ""
        var uuid = ""
        // If content is null or not valid JSON, the exception is swallowed and cmd stays empty, so
        // no notification is posted.
        try {
            val jsonObject = JSONObject(content)
            cmd = jsonObject.optString("cmd")
            desc = jsonObject.optString("desc")
            // A missing id leaves uuid empty, and an empty string hashes to 0, so all such
            // messages share one notification slot.
            uuid = jsonObject.optString("id")
        } catch (e: Exception) {

        }
        //构建通知栏点击事件
        val intent1 = Intent(context, NotificationActionReceiver::class.java)
        intent1.putExtra("content", content)
        // The request code follows the content, so each distinct message keeps its own PendingIntent.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            content?.hashCode() ?: 0,
            intent1,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Every message also goes to the app's command handling.
        content?.let { PushCustomMessageHelper.instance.processMessage(context, it) }

        // Both notifying branches do the same thing, and any other cmd, including
        // "PULL_POSITION_SUCCESS_CMD", posts nothing here.
        when (cmd) {
            "CHAT_MESSAGE_CHANGE_NOTE_CMD" -> {
                val appName = context.resources.getString(R.string.app_name)
                callNotify(context, uuid, appName, desc, pendingIntent)
            }
            "APPLY_BIND" -> {
                val appName = context.resources.getString(R.string.app_name)
                callNotify(context, uuid, appName, desc, pendingIntent)
            }
            "PULL_POSITION_SUCCESS_CMD" -> {
            }
            else -> {
            }
        }
    }
}
