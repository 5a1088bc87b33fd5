/*
 * The contract's updateDevice is routed to the service's switchSettings call, while
 * DeviceInfoModel uses the service's updateDevice. The returned Observable is cold and its data is
 * untyped.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.mvp.contract.QuickSwitchContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class QuickSwitchModel : BaseModel(), QuickSwitchContract.Model {
    override fun updateDevice(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.switchSettings(body)
}
