/*
 * Provides an open generic presenter that fetches notifications and bind applications through the
 * model. Each result is handed to the view and then stored in MsgNotificationBiz.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.biz.MsgNotificationBiz
import com.cydetra.hbx.pro.wear.mvp.contract.CommonContract
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import java.util.LinkedHashMap
import okhttp3.RequestBody
import org.json.JSONObject

open class CommonPresenter<M:CommonContract.Model,V:CommonContract.View>:BasePresenter<M,V>(),CommonContract.Presenter<V> {

    override fun requestGetNotification() {
        val map = LinkedHashMap<String, Any?>()
        map["count"] = 50
        map["direction"] = 0
        // Each notification request starts from the id held in MsgNotificationBiz.lastNotifyMsgId.
        map["id"] = MsgNotificationBiz.lastNotifyMsgId
        map["type"] = -1
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.fetchNotifications(requestBody)?.ss(model,view){
            // The view is notified before the new list is stored, so reading MsgNotificationBiz
            // inside this callback returns the previous list.
            view?.getNotificationSuccess()
            MsgNotificationBiz.setNotificationMsgList(it.data)
        }
    }
    override fun requestGetBindRequest() {

        model?.fetchApplyList()?.ss(model,view){
            // The view receives a mutable copy, and MsgNotificationBiz receives the response list
            // itself.
            view?.getBindApplyMessageSuccess(it.data.toMutableList())

            MsgNotificationBiz.setMsgBindApplyList(it.data)
        }
    }
}
