package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备管理 (Device management): the watch's bound users, its name, number and picture, unbinding.
 */
interface DeviceManageContract {

    /**
     * Bind and unbind reply with an untyped payload; only the bound-user list is typed.
     */
    interface Model : SubscribeCallback {
        fun requestBind(body: RequestBody): Observable<HttpResult<Any>>
        fun fetchBindUsers(body: RequestBody): Observable<HttpResult<List<BindAndUnBind.BindUser>>>
        fun requestUnbind(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * Takes a MutableList, so the view may change the list it is given.
         */
        fun loadBindUsers(bindUsers: MutableList<BindAndUnBind.BindUser>)
        fun updateDeviceInfoSuccess()
        fun deviceUnBindSuccess()
    }

    interface Presenter : PresenterCallback<View> {
        fun unbindDevice()
        fun bindDevice(deviceInfo: DeviceBean.DeviceInfo)
        /**
         * Like bindDevice, but also passes the other user's id and the unbind type.
         */
        fun bindDeviceWithCode(deviceInfo: DeviceBean.DeviceInfo, transfer_user_id: String, i: Int)
    }
}
