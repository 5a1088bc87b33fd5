/*
 * loginRequest sends the login body through the service's login call, and the reply's data is a
 * LoginInfoBean.LoginStatusInfo. Nothing is sent until the returned Observable is subscribed.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.mvp.contract.LoginContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class LoginModel : BaseModel(), LoginContract.Model {
    override fun loginRequest(body: RequestBody): Observable<HttpResult<LoginInfoBean.LoginStatusInfo>> =
        RetrofitManager.service.login(body)
}
