/*
 * Turns custom push payloads into EventBus events. processMessage reads the JSON "id", and mapPut
 * queues the raw payload under that id unless it repeats. processQueueData then parses each queued
 * payload's "cmd" and posts the matching event. The queue and the last processed id are shared by
 * these steps, so a payload is dispatched only after it passes the duplicate check. Calls are not
 * synchronized, and callers get one shared instance from the companion object.
 */
package com.cydetra.hbx.pro.wear.sdk.push

import android.content.Context
import android.text.TextUtils
import app.model.ForceLogoutEvent
import com.cydetra.hbx.pro.wear.event.NewChatMessageEvent
import com.cydetra.hbx.pro.wear.event.PullPositionSuccessEvent
import com.cydetra.hbx.pro.wear.event.BindStatusEvent
import app.model.VideoCallEvent
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.utils.Preference
import org.greenrobot.eventbus.EventBus
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class PushCustomMessageHelper private constructor() {
    /**
     * Id of the most recently dispatched message, read and written through Preference under the
     * key "last_push_MsgId". mapPut compares against it to drop an immediate repeat.
     */
    private var mLastPushMsgId by Preference("last_push_MsgId", "")

    //保存下来接受到的MSG并赋值给  mPushMsgQueueMap
    private val mPushMsgQueueMap = mutableMapOf<String, String>()

    fun initContext(context: Context) {
        context.applicationContext
    }

    //接受消息以后走这个方法
    fun processQueueData() {
        LogUtils.log("processQueueData() called mPushMsgQueueMap = [$mPushMsgQueueMap]")

        // mutableMapOf keeps insertion order. Normally only the entry just added is present,
        // because each processMessage call drains the queue.
        mPushMsgQueueMap.forEach {
            val messageId = it.key
            val data = it.value
            var pushMessge: JSONObject? = null
            var cmd = ""
            var desc = ""
            var chatId: Long? = null
            var chatGroupId: String? = null
            try {
                pushMessge = JSONObject(data)
                cmd = pushMessge.optString("cmd")
                desc = pushMessge.optString("desc")

                LogUtils.log("processQueueData: cmd = [$cmd], desc = [$desc]")
            } catch (e: Exception) {

            }

            // If the payload is not valid JSON, the exception is swallowed and cmd stays empty, so
            // no branch matches and nothing is posted. Unknown commands and the device-status
            // group below also fall through without posting anything.
            when (cmd) {
                "PULL_POSITION_SUCCESS_CMD" -> {
                    //拉取定位点推送
                    val pullPositionEvent = PullPositionSuccessEvent()
                    EventBus.getDefault().post(pullPositionEvent)
                }
                "CHAT_MESSAGE_CHANGE_NOTE_CMD" -> {
                    //收到属性修改通知
                    chatId = pushMessge?.optLong("chat_id")
                    // optLong gives 0 and optString gives an empty string when the key is absent.
                    chatGroupId = pushMessge?.optString("chat_group_id")
                    if (chatId != null && chatGroupId != null) {
                        val event = NewChatMessageEvent(chatGroupId, chatId)
                        EventBus.getDefault().post(event)
                    }
                }
                "REFUSE_BIND_SUCCESS_CMD" -> {
                    //绑定被拒绝
                    val statusModel = BindStatusEvent(1, desc)
                    // The first BindStatusEvent argument is a status code: 1 here, 0 for
                    // OTHER_BIND_SUCCESS, 3 for UNBIND_SUCCESS and 2 for TRANSFER_MANAGER. Each
                    // passes desc along.
                    EventBus.getDefault().post(statusModel)
                }

                "OTHER_BIND_SUCCESS" -> {
                    val statusModel = BindStatusEvent(0, desc)
                    EventBus.getDefault().post(statusModel)
                }
                "FORCE_LOGOUT" -> {
                    val event = ForceLogoutEvent()
                    EventBus.getDefault().post(event)
                }
                "VIDEO_CALL_STOP_CMD" -> EventBus.getDefault().post(VideoCallEvent(0))
                "CHANGE_SIM",
                "APPLY_BIND",
                "MANUAL_STARTUP",//手动开机
                "LOW_POWER_SHUTDOWN",//低电关机
                "TIMED_STARTUP",//定时开机
                "TIMED_SHUTDOWN",//定时关机
                "MANUAL_MENU_STARTUP", //手动开机(菜单键开机)
                "SHUTDOWN", //手动关机
                "FALLOFF"     // 摔落情况
                -> {
                }

                "UNBIND_SUCCESS" -> {
                    val statusModel = BindStatusEvent(3, desc)
                    EventBus.getDefault().post(statusModel)

                }
                "TRANSFER_MANAGER" -> {
                    val statusModel = BindStatusEvent(2, desc)
                    EventBus.getDefault().post(statusModel)
                }
            }

            //记录上一条message
            mLastPushMsgId = messageId
        }
        // Handled: each message's events are posted once.
        mPushMsgQueueMap.clear()

    }


    companion object {
        /**
         * Created lazily under a lock, so every caller shares one queue and one last-id value.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushCustomMessageHelper() }
    }

    //保存当前的这一条message
    fun mapPut(messageId: String, messageContent: String) {
        // Skips an id that is already queued or was the last one processed.
        if (!mPushMsgQueueMap.containsKey(messageId) && !TextUtils.equals(mLastPushMsgId, messageId) ) {
            // Example: ids A, A in a row, and the second A is dropped. With A, B, A, the second A
            // is dispatched again, because only the last id is remembered.
            mPushMsgQueueMap.put(messageId, messageContent)

            LogUtils.log("mapPut: messageId = [$messageId]")
        }
    }

    //接受的方法
    fun processMessage(context: Context, messageContent: String) {
        // Throws JSONException if the content is not a JSON object. A missing "id" yields an empty
        // string, which goes through the duplicate check like any other id.
        var json = JSONObject(messageContent)
        val messageId = json.optString("id")


        initContext(context)
        mapPut(messageId, messageContent)
        // Queuing and draining happen in the same call, so the message's event is posted before
        // processMessage returns.
        processQueueData()
    }
}
