/*
 * Calls behind the message notification contract. Each is made on the shared Retrofit service and
 * returned as a cold Observable, sent only once subscribed.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.mvp.contract.MsgNotificationContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class MsgNotificationModel : BaseModel(), MsgNotificationContract.Model {
    /**
     * submitBind sends its body to handleApply. The reply is untyped, so the caller learns only
     * whether errno was 0 or which errmsg came back.
     */
    override fun submitBind(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.handleApply(body)
    /**
     * These two make the same service calls as MainModel.fetchApplyList and
     * MainModel.fetchNotifications.
     */
    override fun fetchApplyList(): Observable<HttpResult<List<BindAndUnBind.ApplyBindInfo>>> =
        RetrofitManager.service.getApplyMessages()
    override fun fetchNotifications(body: RequestBody): Observable<HttpResult<List<MsgNotificationBean.MsgInfo>>> =
        RetrofitManager.service.getMessages(body)
}
