/*
 * Model contract for group chat requests, each returning an Observable of an untyped wrapped
 * server result.
 */
package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 群聊基类 (Group chat base class)
 */
interface GroupModel : SubscribeCallback{
    fun fetchGroupInfo(): Observable<HttpResult<Any>>
    fun createGroup(body: RequestBody): Observable<HttpResult<Any>>
}
