/*
 * Registering and asking for a code take a nullable RegisterInfo, while the password reset takes
 * four strings. The model's three calls each take a RequestBody and return untyped HttpResult
 * replies.
 */
package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.RegisterInfo
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 注册 (Register) and resetting a forgotten password.
 */
interface RegisterContract {

    interface Model : SubscribeCallback {
        fun modifyBindAlias(body: RequestBody): Observable<HttpResult<Any>>
        fun setBindPermission(body: RequestBody): Observable<HttpResult<Any>>
        fun deleteBindUser(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * This is a second loading pair, apart from the showLoading and hideLoading that ss calls
         * on the view.
         */
        fun showLoading2()
        fun hideLoading2()
        fun showRegisterSuccess()
        fun showRegisterError()
    }

    interface Presenter : PresenterCallback<View> {
        fun requestModifyPassword(code: String, country_code: String, mobile: String, password: String)
        fun requestRegister(mRegisterInfoBean: RegisterInfo?)
        fun requestCode(mRegisterInfoBean: RegisterInfo?)
    }
}
