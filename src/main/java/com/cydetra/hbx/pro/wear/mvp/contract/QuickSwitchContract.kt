/*
 * The presenter takes all switches at once as one QuickSwitchesInfo, and the model's single call
 * takes a RequestBody.
 */
package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.QuickSwitchesInfo
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 快速开关 (Quick switch)
 */
interface QuickSwitchContract {

    interface Model : SubscribeCallback {
        /**
         * The reply's data is untyped, so only its errno, which HttpResult.isOk compares with
         * success, tells the outcome.
         */
        fun updateDevice(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * Carries no details of what changed.
         */
        fun notifyBindChanged()
    }

    interface Presenter : PresenterCallback<View> {
        fun requestSetSwitches(switchesInfo: QuickSwitchesInfo)
    }
}
