package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 申请基类 (Apply base class)
 */
interface ApplyModel : SubscribeCallback {
    /**
     * The payload is untyped Any, so only success or failure is usable.
     */
    fun submitApply(body: RequestBody): Observable<HttpResult<Any>>
}
