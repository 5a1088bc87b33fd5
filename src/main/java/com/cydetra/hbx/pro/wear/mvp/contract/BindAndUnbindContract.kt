package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 绑定和解绑 (Bind and unbind): the admin hands over admin rights or removes another user.
 */
interface BindAndUnbindContract {

    interface Model : SubscribeCallback {
        fun deviceUnBind(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * The only callback beyond ToastView, and it carries no device data.
         */
        fun unBindSuccess()
    }

    interface Presenter : PresenterCallback<View> {
        /**
         * Takes the device, the other user's id and the unbind type as separate values.
         */
        fun deviceUnBind(devcieInfo: DeviceBean.DeviceInfo, transfer_user_id: String, type: Int)
    }
}
