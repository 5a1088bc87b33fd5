package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备设置 (Device Settings)
 */
interface DeviceSettingModel : SubscribeCallback{
    /**
     * The result is untyped, so only success or failure of the update is usable.
     */
    fun updateSetting(body: RequestBody): Observable<HttpResult<Any>>
}
