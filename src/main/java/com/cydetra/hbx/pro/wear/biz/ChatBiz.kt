/*
 * Stores and reads group chat messages through the chat message DAO from AppDataBase. It also
 * keeps, in shared preferences, a last message id for each user and group, plus one set of group
 * ids. Bulk insert, group delete and update run on the IO dispatcher in GlobalScope, so they
 * return at once. Insert and delete then post an EventBus event on the main thread so listeners
 * can reload. The read methods and addChatMsg call the DAO on the caller's thread, so callers must
 * keep them off the main thread.
 */
package com.cydetra.hbx.pro.wear.biz

import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.common.db.AppDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Collections

object ChatBiz {

    fun setChatMsgList(chatMsgInfoList: List<ChatGroupBean.ChatMsg>) {
        GlobalScope.launch(Dispatchers.IO) {
            // Messages sent by the current user are not stored
            val filteredMsgList = ArrayList<ChatGroupBean.ChatMsg>()
            for (chatMsg in chatMsgInfoList) {
                if (chatMsg.sender_id != app.settings.UserPrefs.userInfo.user_id) {
                    filteredMsgList.add(chatMsg)
                }
            }

            // The event below is posted only after insertAll returns, because withContext runs
            // later in the same coroutine.
            AppDataBase.getInstance().chatMsgInfoDao().insertAll(filteredMsgList)
            withContext(Dispatchers.Main) {
                app.util.LogUtils.d("addChatMsgList() called 插入微聊消息列表到数据库完成")
                EventBus.getDefault().post(com.cydetra.hbx.pro.wear.event.ChatMsgInfoListAddEvent())
            }
        }
    }

    fun getChatMsgInfoList(groupId: String): List<ChatGroupBean.ChatMsg> {
        // The DAO is asked for at most 20 rows of the group.
        val chatMsgInfoList =
            AppDataBase.getInstance().chatMsgInfoDao().getRecentMessages(groupId, 20)
        // Collections.reverse reverses the DAO list in place. If the DAO returns ids 40, 39, …,
        // 21, the caller receives 21 through 40.
        Collections.reverse(chatMsgInfoList)
        return chatMsgInfoList
    }

    fun setLastMsgId(groupId: String, msgId: Long) {
        val preferences = com.cydetra.hbx.pro.wear.utils.Preference.prefs
        // The key joins the current user id and the group id, so each user keeps a separate
        // position per group. commit() writes synchronously and blocks the calling thread until
        // the write finishes.
        preferences.edit()
            .putLong(
                "APP_SP_KEY_LAST_CHAT_MSG_ID_" + app.settings.UserPrefs.userInfo.user_id + "_" + groupId,
                msgId
            )
            .commit()
    }

    fun getUnreadCount(groupId: String): Int {
        return AppDataBase.getInstance().chatMsgInfoDao().countUnreadInGroup(groupId)
    }

    fun getChatMsgInfoListAfterMsgId(
        groupId: String,
        msgId: Long
    ): List<ChatGroupBean.ChatMsg> {
        return AppDataBase.getInstance()
            .chatMsgInfoDao()
            .getMessagesAfter(groupId, msgId)
    }

    fun addChatMsg(chatMsgInfo: ChatGroupBean.ChatMsg) {
        AppDataBase.getInstance().chatMsgInfoDao().insert(chatMsgInfo)
    }

    fun getChatMsgInfoListBeforeMsgId(
        groupId: String,
        msgId: Long
    ): List<ChatGroupBean.ChatMsg> {
        val chatMsgInfoList = AppDataBase.getInstance()
            .chatMsgInfoDao()
            .getMessagesBefore(groupId, msgId, 20)
        // As with the recent list, at most 20 rows are returned, reversed from the DAO order.
        Collections.reverse(chatMsgInfoList)
        return chatMsgInfoList
    }

    fun getAllUnreadCount(): Int {
        return AppDataBase.getInstance().chatMsgInfoDao().countUnread()
    }

    fun getLastMsgId(groupId: String): Long {
        val preferences = com.cydetra.hbx.pro.wear.utils.Preference.prefs
        try {
            // A missing key gives -1. The string fallback below uses "-1" as its default, so a
            // missing key gives the same result either way.
            return preferences.getLong(
                "APP_SP_KEY_LAST_CHAT_MSG_ID_" + app.settings.UserPrefs.userInfo.user_id + "_" + groupId,
                -1
            )
        } catch (e: ClassCastException) {
            // The value may be stored as a string
            return preferences.getString(
                "APP_SP_KEY_LAST_CHAT_MSG_ID_" + app.settings.UserPrefs.userInfo.user_id + "_" + groupId,
                "-1"
            )!!.toLong()
        }
    }

    fun deleteChatMsgByGroupId(groupId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            AppDataBase.getInstance().chatMsgInfoDao().deleteByGroup(groupId)
            withContext(Dispatchers.Main) {
                EventBus.getDefault().post(com.cydetra.hbx.pro.wear.event.ChatMsgInfoListDeletedByGroupEvent())
            }
        }
    }

    fun saveGroups(group_list_set: MutableSet<String>) {
        com.cydetra.hbx.pro.wear.utils.Preference.prefs
            .edit().putStringSet("group_list_set", group_list_set).commit()
    }

    /**
     * Update posts no event, so listeners are not told the row changed.
     */
    fun updateChatMsg(chatMsgInfo: ChatGroupBean.ChatMsg) {
        GlobalScope.launch(Dispatchers.IO) {
            AppDataBase.getInstance().chatMsgInfoDao().update(chatMsgInfo)
        }
    }

    /**
     * A missing key yields an empty set, though the return type still allows null.
     */
    fun getGroups(): MutableSet<String>? {
        return com.cydetra.hbx.pro.wear.utils.Preference.prefs
            .getStringSet("group_list_set", setOf())
    }
}
