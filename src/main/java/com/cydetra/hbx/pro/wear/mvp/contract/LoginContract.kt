package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 登录 (Log in)
 */
interface LoginContract {

    interface Model : SubscribeCallback {
        /**
         * Credentials arrive already encoded in the RequestBody, and the reply is
         * LoginStatusInfo.
         */
        fun loginRequest(body: RequestBody): Observable<HttpResult<LoginInfoBean.LoginStatusInfo>>
    }

    interface View : ToastView {
        /**
         * A confirmation with no payload once the login succeeds.
         */
        fun showPasswordChanged()
    }

    interface Presenter : PresenterCallback<View> {
        /**
         * Takes a ready LoginInfoBean.DataRequest rather than separate strings.
         */
        fun requestLogin(mRequestData: LoginInfoBean.DataRequest?)
    }
}
