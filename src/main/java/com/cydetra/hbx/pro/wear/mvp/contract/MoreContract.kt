package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 更多 (More): remote shutdown of the watch.
 */
interface MoreContract {

    interface Model : SubscribeCallback {
        /**
         * The result is untyped, so only success or failure is usable.
         */
        fun syncContacts(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView

    interface Presenter : PresenterCallback<View> {
        fun requestRemotesShutdown()
    }
}
