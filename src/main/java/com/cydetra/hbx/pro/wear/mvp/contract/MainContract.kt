package com.cydetra.hbx.pro.wear.mvp.contract

import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备列表 (Device list): the main screen.
 */
interface MainContract {

    /**
     * Extends CommonContract.Model, so implementations also provide fetchApplyList and
     * fetchNotifications. removeChat takes no body, unlike fetchMessageList.
     */
    interface Model : CommonContract.Model {
        fun fetchDeviceList(): Observable<HttpResult<List<DeviceBean.DeviceInfo>>>
        fun fetchChatGroups(): Observable<HttpResult<List<ChatGroupBean.GroupInfo>>>
        fun fetchMessageList(body: RequestBody): Observable<HttpResult<List<ChatGroupBean.ChatMsg>>>
        fun removeChat(): Observable<HttpResult<Any>>
    }

    /**
     * Extends CommonContract.View. Devices come as a read-only List, unlike the applies list.
     */
    interface View : CommonContract.View {
        fun loadDeviceList(list: List<DeviceBean.DeviceInfo>)
    }

    /**
     * Extends CommonContract.Presenter, so requestGetBindRequest and requestGetNotification come
     * with it.
     */
    interface Presenter : CommonContract.Presenter<View> {
        fun getDeviceList()
        fun requestLogout()
        fun requestGetGroups()
        fun requestChatMsg(count: Int, groupId: String, msgId: Long)
    }
}
