/*
 * The presenter takes a nullable BindDataRequest; the model's call takes a RequestBody and returns
 * a DeviceInfo, which is what the view receives.
 */
package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备绑定 (Device binding)
 */
interface DeviceBindContract {

    /**
     * As a SubscribeCallback, the model keeps each subscription that ss opens for its calls.
     */
    interface Model : SubscribeCallback {
        fun fetchDevice(body: RequestBody): Observable<HttpResult<DeviceBean.DeviceInfo>>
    }

    interface View : ToastView {
        fun deviceBindSuccess(deviceInfo: DeviceBean.DeviceInfo)
    }

    interface Presenter : PresenterCallback<View> {
        fun deviceBind(dataRequest: DeviceBean.BindDataRequest?)
    }
}
