package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Bind and unbind reply with an untyped payload; only the bound-user list is typed.
 */
interface BindService: SubscribeCallback {

    fun requestBind(body: RequestBody): Observable<HttpResult<Any>>

    fun fetchBindUsers(body: RequestBody): Observable<HttpResult<List<BindAndUnBind.BindUser>>>

    fun requestUnbind(body: RequestBody): Observable<HttpResult<Any>>

}
