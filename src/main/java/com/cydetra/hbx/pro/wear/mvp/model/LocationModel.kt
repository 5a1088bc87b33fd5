/*
 * Device status calls behind the DeviceStatusModel interface, each a cold Observable on the shared
 * Retrofit service that is sent only when subscribed.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import app.contract.DeviceStatusModel
import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class LocationModel : BaseModel(), DeviceStatusModel {
    /**
     * updateStatus goes through getCurrentState and yields untyped data. fetchStatus reads a typed
     * DeviceStatusInfo from getDeviceStatus.
     */
    override fun updateStatus(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.getCurrentState(body)
    override fun fetchStatus(body: RequestBody): Observable<HttpResult<DeviceStatusInfo>> =
        RetrofitManager.service.getDeviceStatus(body)
}
