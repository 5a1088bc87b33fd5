package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 扫码 (Scan a watch's QR code) and checking its bind code.
 */
interface CaptureContract {

    interface Model : SubscribeCallback {
        /**
         * The bind code travels in a prebuilt RequestBody, and the reply is untyped.
         */
        fun uploadLog(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * Takes the bind code that the server accepted.
         */
        fun getBindCodeValid(bindCode: String)
    }

    interface Presenter : PresenterCallback<View> {
        fun requestCheckBind(bind_code: String)
    }
}
