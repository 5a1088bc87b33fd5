/*
 * Model side of device status: network calls that each send a request body and return an
 * Observable.
 */
package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备基类 (Device base class)
 */
interface DeviceStatusModel : SubscribeCallback{
    /**
     * The response payload is untyped (Any).
     */
    fun updateStatus(body: RequestBody): Observable<HttpResult<Any>>
    fun fetchStatus(body: RequestBody): Observable<HttpResult<DeviceStatusInfo>>
}
