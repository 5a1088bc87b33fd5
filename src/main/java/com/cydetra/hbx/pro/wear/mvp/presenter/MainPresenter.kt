/*
 * Loads the device list, chat groups and chat messages through the model built by createModel,
 * mirrors each result into DeviceBiz or ChatBiz, and logs out by clearing UserPrefs. Each request
 * goes through the ss extension with a success block. The device, group and message calls turn
 * error toasts off. The group and message calls also skip their work when the view is gone or the
 * response reports an error.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.biz.ChatBiz
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.MainContract
import com.cydetra.hbx.pro.wear.mvp.model.MainModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import app.settings.UserPrefs
import app.util.LogUtils
import com.google.gson.Gson
import okhttp3.RequestBody
import org.json.JSONObject

class MainPresenter : CommonPresenter<MainContract.Model, MainContract.View>(), MainContract.Presenter {


    override fun createModel(): MainContract.Model {

        return MainModel()
    }


    override fun getDeviceList() {
        // The list is cached in DeviceBiz first and only then given to the view, and the view call
        // is skipped by the safe call when no view is attached.
        model?.fetchDeviceList()?.ss(model, view, showErrorToast = false) {
            DeviceBiz.setDeviceInfoList(it.data)
            view?.loadDeviceList(it.data)
        }

    }

    override fun requestLogout() {
        // Not kept by the model: switching user finishes every screen at once, and detaching
        // would cancel the logout before the login data is cleared.
        model?.removeChat()?.ss(null, view) {
            UserPrefs.clearLoginData()
        }
    }


    override fun requestGetGroups() {

        model?.fetchChatGroups()?.ss(model, view, showErrorToast = false) {

            // A non-zero errno or a detached view returns early, leaving the stored groups and
            // messages untouched.
            if (view == null || it.errno != 0) {
                return@ss
            }
            val groups = ChatBiz.getGroups()

            LogUtils.log("requestGetGroups: groups = [${Gson().toJson(groups)}]")

            val oldGroups = groups
            val removedGroupList = mutableListOf<String>()
            // For example, stored {A, B} and server list [B, C] put only A in removedGroupList, so
            // A's messages are deleted and {B, C} is saved. A null stored set skips this step.
            oldGroups?.apply {

                forEach { groupId ->
                    LogUtils.log("requestGetGroups: group_id = [$groupId]")
                    // a stored group is removed when the non-empty server list no longer contains it
                    (it.data.isNotEmpty() && it.data.all { item ->
                        item.group_id != groupId
                    }).apply {
                        if (this) {
                            removedGroupList.add(groupId)
                        }
                    }
                }
            }

            LogUtils.log("requestGetGroups: removedGroupList222 = [${Gson().toJson(removedGroupList)}]")

            if (removedGroupList.isNotEmpty()) {
                removedGroupList.forEach {
                    ChatBiz.deleteChatMsgByGroupId(it)
                }
            }


            // When the server list is empty nothing is deleted above, yet the saved set still
            // becomes empty.
            val groupIds = mutableSetOf<String>().apply {
                it.data.forEach { item ->
                    add(item.group_id)
                }
            }

            ChatBiz.saveGroups(groupIds)


        }

    }

    override fun requestChatMsg(count: Int, groupId: String, msgId: Long) {
        val map = mutableMapOf<String, Any?>().apply {

            put("count", count)
            put("group_id", groupId)
            put("msg_id", msgId)

        }

        val json = JSONObject(map)
        val body = RequestBody.create(RetrofitManager.mediaType, json.toString())
        model?.fetchMessageList(body)?.ss(model, view, showErrorToast = false) {
            if (view != null && it.isOk()) {
                if (it.data.isNotEmpty()) {
                    // The last item's group_id and msg_id go to ChatBiz.setLastMsgId. With three
                    // messages that is index 2, and an empty list changes nothing.
                    val lastMsgInd = it.data.size - 1
                    ChatBiz.setLastMsgId(
                        it.data[lastMsgInd].group_id,
                        it.data[lastMsgInd].msg_id
                    )
                    ChatBiz.setChatMsgList(it.data)
                }

            }
        }
    }
}
