/*
 * Device management calls on the shared Retrofit service. Each returns a cold Observable that is
 * sent only when subscribed, and only the bound-user list carries typed data.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceManageContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class DeviceManageModel : BaseModel(), DeviceManageContract.Model {
    /**
     * requestBind uses the same service updateDevice call as DeviceInfoModel.updateSetting, so
     * both reach one endpoint with whatever body their presenters build.
     */
    override fun requestBind(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.updateDevice(body)
    /**
     * The reply data is the list of BindAndUnBind.BindUser entries; requestUnbind below uses the
     * same unbind call as BindAndUnbindModel.
     */
    override fun fetchBindUsers(body: RequestBody): Observable<HttpResult<List<BindAndUnBind.BindUser>>> =
        RetrofitManager.service.getBindUsers(body)
    override fun requestUnbind(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.unbind(body)
}
