package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 登录 (Log in)
 */
interface LoginModel2 : SubscribeCallback {
    /**
     * Credentials arrive already encoded in the RequestBody, and the reply is LoginStatusInfo.
     */
    fun loginRequest(body: RequestBody): Observable<HttpResult<LoginInfoBean.LoginStatusInfo>>
}
