/*
 * Register contract calls on the shared Retrofit service. Each returns an untyped cold Observable
 * that is sent only once subscribed.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.mvp.contract.RegisterContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class RegisterModel : BaseModel(), RegisterContract.Model {
    /**
     * modifyBindAlias goes through register, setBindPermission through resetPassword, and
     * deleteBindUser through requestCode. A presenter reaches each endpoint by this mapping.
     */
    override fun modifyBindAlias(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.register(body)
    override fun setBindPermission(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.resetPassword(body)
    override fun deleteBindUser(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.requestCode(body)
}
