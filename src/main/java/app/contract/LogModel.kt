package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设置日志 (Set up logs)
 */
interface LogModel : SubscribeCallback{
    /**
     * The log content travels in a prebuilt RequestBody, and the reply is untyped.
     */
    fun uploadLog(body: RequestBody): Observable<HttpResult<Any>>
}
