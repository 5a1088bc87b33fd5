package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Each call takes a prebuilt request body and returns an untyped result payload.
 */
interface UserBindService: SubscribeCallback {

    fun modifyBindAlias(body: RequestBody): Observable<HttpResult<Any>>

    fun setBindPermission(body: RequestBody): Observable<HttpResult<Any>>

    fun deleteBindUser(body: RequestBody): Observable<HttpResult<Any>>
}
