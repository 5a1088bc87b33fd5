package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备详情 (Device details)
 */
interface DeviceInfoContract {

    interface Model : SubscribeCallback {
        /**
         * The result is untyped, so only success or failure of the update is usable.
         */
        fun updateSetting(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * Receives the device as it was sent, once the server took it.
         */
        fun updateDeviceInfoSuccess(deviceInfo: DeviceBean.DeviceInfo)
    }

    interface Presenter : PresenterCallback<View> {
        fun requestUpdateDeviceInfo(deviceInfo: DeviceBean.DeviceInfo)
    }
}
