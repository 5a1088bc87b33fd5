package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备基类 (Device base class)
 */
interface DeviceModel : SubscribeCallback{
    /**
     * Returns a single DeviceInfo for the query carried in the RequestBody.
     */
    fun fetchDevice(body: RequestBody): Observable<HttpResult<DeviceBean.DeviceInfo>>
}
