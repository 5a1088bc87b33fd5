/*
 * Keeps the app's notification messages: received batches are written to the local database on the
 * IO dispatcher, then appended to an in-memory list on the main thread, with the last appended id
 * saved in preferences. EventBus change events are posted after each batch, read-marking or
 * bind-list update so that screens can reload. Message type codes map to categories (10, 20, 30,
 * 40), categories map to titles, and type plus JSON content produce the display text.
 */
package com.cydetra.hbx.pro.wear.biz

import com.cydetra.hbx.pro.wear.event.BindRequestInfoListChangeEvent
import com.cydetra.hbx.pro.wear.event.MsgNotifyListChangedEvent
import app.settings.UserPrefs
import app.util.DateUtils
import app.util.JsonUtils
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.MsgCallLog
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.common.db.AppDataBase
import com.cydetra.hbx.pro.wear.utils.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

object MsgNotificationBiz {

    val TIME_SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Used by getContent to render a call's duration as hours, minutes and seconds.
     */
    val TIME_DURATION_SDF = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    /**
     * Only replaced as a whole by setMsgBindApplyList, which then notifies listeners.
     */
    var bindApplyList: MutableList<BindAndUnBind.ApplyBindInfo> = arrayListOf()

    /**
     * The key embeds the user id read when this object is first initialised, and it defaults to -1
     * while nothing is stored.
     */
    private val lastNotifyMsgIdPref = Preference("APP_SP_KEY_LAST_NOTIFICATION_MSG_ID_${UserPrefs.userInfo.user_id}", -1L)

    // 通知消息列表
    var msgNotifyInfoList: MutableList<MsgNotificationBean.MsgInfo> = arrayListOf()

    /**
     * 标记通知消息已读
     * @param msgInfoList 要标记已读的消息
     */
    fun setMsgNotificationStateRead(msgInfoList: List<MsgNotificationBean.MsgInfo>) {
        // The event is posted on the main thread only after every row has been updated, so
        // listeners that re-query see the new read state.
        GlobalScope.launch(Dispatchers.IO) {
            for (msgInfo in msgInfoList) {
                AppDataBase.getInstance().msgNotification().markAsRead(msgInfo.id)
            }
            withContext(Dispatchers.Main) {
                LogUtils.log("setMsgNotificationStateRead() called " + msgInfoList.size)
                EventBus.getDefault().post(MsgNotifyListChangedEvent())
            }
        }
    }

    /**
     * 保存接收的通知消息列表
     */
    fun setNotificationMsgList(msgNotifyList: List<MsgNotificationBean.MsgInfo>) {

        GlobalScope.launch(Dispatchers.IO) {
            for (msgNotify in msgNotifyList) {
                // Each incoming message is reset to unread (state 0) and given its category before
                // insert, which mutates the caller's objects.
                msgNotify.state = 0
                msgNotify.category = defineCategory(msgNotify.type)
                AppDataBase.getInstance().msgNotification().insert(msgNotify)
            }
            withContext(Dispatchers.Main) {
                // An empty batch posts no event and leaves lastNotifyMsgId unchanged.
                if (msgNotifyList.isNotEmpty()) {
                    msgNotifyInfoList.addAll(msgNotifyList)
                    // Takes the id of the batch's last element, not its largest id.
                    lastNotifyMsgId = msgNotifyInfoList[msgNotifyInfoList.size - 1].id
                    LogUtils.log("setNotificationMsgList: lastNotifyMsgId = [" + lastNotifyMsgId + "]")
                    EventBus.getDefault().post(MsgNotifyListChangedEvent())
                }
            }
        }
    }

    /**
     * Queries the database synchronously on the calling thread.
     */
    fun getUnreadMsgNotificationCount(): Int {
        return AppDataBase.getInstance().msgNotification().countUnread()
    }

    /**
     * 获取通知对应的内容
     */
    fun getContent(type: Int, contentJson: String): String {
        // Fixed texts cover hardware events, and types 8 and 16 share one text. Type 30 yields the
        // JSON "content" field, or "" if parsing fails. Type 31 builds a call summary, and any
        // other type yields "".
        when (type) {
            1 -> return "设备已关机"
            2 -> return "设备已脱落，注意小孩可能跌倒情况"
            3 -> return "设备SIM卡变化"
            4 -> return "设备低电量关机"
            8 -> return "设备定时关机"
            20 -> return "设备主动关机"
            15 -> return "设备手动关机"
            16 -> return "设备定时关机"
            else -> if (type == 30) {// 短信记录
                return try {
                    JSONObject(contentJson).getString("content")
                } catch (e: Exception) {
                    ""
                }

            } else if (type == 31) {// 通话记录
                val phoneCall = JsonUtils.fromJson(contentJson, MsgCallLog::class.java)
                val is_connect = phoneCall.is_connect()
                val call_type = phoneCall.getCall_type()
                val phone = phoneCall.getPhone()
                val call_duration = phoneCall.getCall_duration()
                val stringBuilder = StringBuilder()
                // Only 0 is labelled not connected, so any other value reads as connected.
                stringBuilder.append(if (is_connect == 0) "通话状态：未接通 " else "通话状态：已接通 ")
                when (call_type) {
                    "0" -> stringBuilder.append("通话类型：陌生电话 来电 ")
                    "1" -> stringBuilder.append("通话类型：陌生电话 去电 ")
                    "2" -> stringBuilder.append("通话类型：通话 来电 ")
                    "3" -> stringBuilder.append("通话类型：通话 去电 ")
                    "4" -> stringBuilder.append("通话类型：免打扰 来电")
                    "5" -> stringBuilder.append("通话类型：免打扰 去电")
                    "6" -> stringBuilder.append("通话类型：紧急电话拨打")
                    else -> {
                    }
                }
                stringBuilder.append("通话号码：" + phone + " ")
                // Duration is added only when is_connect is exactly 1 and the duration is
                // non-empty. For example, a value of 2 is labelled connected but shows no
                // duration.
                if (is_connect == 1)
                    stringBuilder.append(if (call_duration.isEmpty()) "" else "通话时长：" + DateUtils.formatTimestamp(call_duration, TIME_DURATION_SDF))
                return stringBuilder.toString()
            }
        }
        return ""
    }

    /**
     * 删除指定分类的消息
     */
    fun deleteMsgInfoByCategory(category: Int) {
        // Nothing waits for this: no event is posted and msgNotifyInfoList is left untouched.
        GlobalScope.launch(Dispatchers.IO) {
            AppDataBase.getInstance().msgNotification().deleteByCategory(category)
        }
    }

    /**
     * 获取全部消息
     */
    fun getMsgInfoList(): List<MsgNotificationBean.MsgInfo> {
        return AppDataBase.getInstance().msgNotification().getAll()
    }

    /**
     * 获取指定分类的消息
     */
    fun getMsgInfoListByCategory(category: Int): List<MsgNotificationBean.MsgInfo> {
        return AppDataBase.getInstance().msgNotification().getByCategory(category)
    }

    /**
     * 获取指定分类的第一个消息
     */
    fun getFirstMsgInfoByCategory(category: Int): MsgNotificationBean.MsgInfo? {
        return AppDataBase.getInstance().msgNotification().getFirstByCategory(category)
    }

    fun setMsgBindApplyList(msgBindApplyList: List<BindAndUnBind.ApplyBindInfo>) {
        // Clears and refills on the calling thread, then posts the change event.
        bindApplyList.clear()
        bindApplyList.addAll(msgBindApplyList)
        EventBus.getDefault().post(BindRequestInfoListChangeEvent())
    }

    /**
     * 根据消息类型定义分类
     * @param type 消息类型
     */
    fun defineCategory(type: Int): Int {
        // For example, type 15 gives 10 and type 5 gives 20. SMS type 30 maps to category 40,
        // while call type 31 maps to category 30.
        return when (type) {
            1, 2, 3, 4, 8, 20, 15, 16 -> 10
            30 -> // 短信记录
                40
            31 -> // 通话记录
                30
            else -> 20
        }
    }

    /**
     * Reads and writes are delegated to the per-user preference, so the value survives restarts.
     */
    var lastNotifyMsgId: Long by lastNotifyMsgIdPref

    /**
     * 根据分类定义标题
     * @param category 分类
     */
    fun getTitleByCategory(category: Int): String {
        // Covers the categories produced by defineCategory, and any other value gets the generic
        // title.
        return when (category) {
            10 -> "设备硬件状态"
            20 -> "功能提醒"
            // 通话记录
            30 -> "通话记录"
            // 短信记录
            40 -> "短信"
            else -> "消息通知"
        }
    }
}
