/*
 * Data sources for the main contract. Each is one call on the shared Retrofit service and is
 * returned as a cold Observable, so the presenter decides when, and how often, each request is
 * made. Only fetchMessageList and fetchNotifications take a prepared body; the rest send none.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.mvp.contract.MainContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class MainModel : BaseModel(), MainContract.Model {
    override fun fetchDeviceList(): Observable<HttpResult<List<DeviceBean.DeviceInfo>>> =
        RetrofitManager.service.getDeviceList()
    /**
     * Same getGroups call as GroupsModel.fetchGroups.
     */
    override fun fetchChatGroups(): Observable<HttpResult<List<ChatGroupBean.GroupInfo>>> =
        RetrofitManager.service.getGroups()
    override fun fetchMessageList(body: RequestBody): Observable<HttpResult<List<ChatGroupBean.ChatMsg>>> =
        RetrofitManager.service.getChatMessages(body)
    /**
     * removeChat sends the service's body-less logout call and returns untyped data.
     * UserInfoModel.fetchGroupInfo uses the same call.
     */
    override fun removeChat(): Observable<HttpResult<Any>> =
        RetrofitManager.service.logout()
    /**
     * fetchApplyList and fetchNotifications make the same service calls as the methods of the same
     * name in MsgNotificationModel.
     */
    override fun fetchApplyList(): Observable<HttpResult<List<BindAndUnBind.ApplyBindInfo>>> =
        RetrofitManager.service.getApplyMessages()
    override fun fetchNotifications(body: RequestBody): Observable<HttpResult<List<MsgNotificationBean.MsgInfo>>> =
        RetrofitManager.service.getMessages(body)
}
