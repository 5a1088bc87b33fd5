package app.contract

import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备绑定 (Device binding)
 */
interface DeviceBindModel2 : NotificationModel {
    /**
     * Extends NotificationModel, so bind implementations also fetch applies and notifications.
     */
    fun submitBind(body: RequestBody): Observable<HttpResult<Any>>
}
