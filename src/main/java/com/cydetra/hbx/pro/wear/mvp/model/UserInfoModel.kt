/*
 * GroupModel calls on the shared Retrofit service. fetchGroupInfo sends the body-less logout call,
 * and createGroup sends its body through updateUserInfo. Both yield untyped data in a cold
 * Observable.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import app.contract.GroupModel
import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class UserInfoModel : BaseModel(), GroupModel {
    override fun fetchGroupInfo(): Observable<HttpResult<Any>> =
        RetrofitManager.service.logout()
    override fun createGroup(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.updateUserInfo(body)
}
