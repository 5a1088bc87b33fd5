/*
 * fetchDevice sends its body through the service's bindDevice call and yields the reply's data as
 * one DeviceBean.DeviceInfo. Nothing is sent until the returned Observable is subscribed.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceBindContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class DeviceBindModel : BaseModel(), DeviceBindContract.Model {
    override fun fetchDevice(body: RequestBody): Observable<HttpResult<DeviceBean.DeviceInfo>> =
        RetrofitManager.service.bindDevice(body)
}
