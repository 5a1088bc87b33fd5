package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 申请和通知列表 (Apply and notification lists), shared by the main and notification screens.
 */
interface CommonContract {

    interface Model : SubscribeCallback {
        /**
         * The apply list needs no request body, but notifications need one. Both results come
         * wrapped in HttpResult.
         */
        fun fetchApplyList(): Observable<HttpResult<List<BindAndUnBind.ApplyBindInfo>>>
        fun fetchNotifications(body: RequestBody): Observable<HttpResult<List<MsgNotificationBean.MsgInfo>>>
    }

    interface View : ToastView {
        /**
         * Receives a MutableList, unlike loadDeviceList, which takes a read-only List.
         */
        fun getBindApplyMessageSuccess(list: MutableList<BindAndUnBind.ApplyBindInfo>)
        fun getNotificationSuccess()
    }

    /**
     * V is bounded by View, so any view used here can show applies.
     */
    interface Presenter<V : View> : PresenterCallback<V> {
        fun requestGetBindRequest()
        fun requestGetNotification()
    }
}
