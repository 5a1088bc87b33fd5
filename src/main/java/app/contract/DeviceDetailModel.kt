package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备详情 (Device details)
 */
interface DeviceDetailModel : SubscribeCallback{
    /**
     * The result is untyped, and the updated device is not returned.
     */
    fun updateDevice(body: RequestBody): Observable<HttpResult<Any>>
}
