/*
 * updateSetting sends its body through the shared service's updateDevice call. The reply's data is
 * untyped, so callers can check the envelope's errno but cannot read back the saved settings.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceInfoContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class DeviceInfoModel : BaseModel(), DeviceInfoContract.Model {
    override fun updateSetting(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.updateDevice(body)
}
