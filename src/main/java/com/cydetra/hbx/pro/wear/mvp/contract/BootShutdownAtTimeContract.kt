package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.TimingSwitchInfo
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备定时开关机 (Device timed power on and off)
 */
interface BootShutdownAtTimeContract {

    interface Model : SubscribeCallback {
        /**
         * The payload is untyped Any, so only success or failure is usable.
         */
        fun submitApply(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * A single success callback with no payload; other messages go through ToastView.
         */
        fun setBootShutDownAtTimeSuccess()
    }

    interface Presenter : PresenterCallback<View> {
        /**
         * Takes the whole TimingSwitchInfo, and success is reported only through
         * setBootShutDownAtTimeSuccess.
         */
        fun requestSetBootShutDownAtTime(timeSwitchInfo: TimingSwitchInfo)
    }
}
