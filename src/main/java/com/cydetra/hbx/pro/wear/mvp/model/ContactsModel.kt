/*
 * Backs the contacts contract with three calls on the shared Retrofit service. Each returns a cold
 * Observable, sent only once subscribed. Only the fetch yields typed data, a list of
 * ContactsBean.Contact; saving and deleting give back untyped envelopes to check for success.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.ContactsBean
import com.cydetra.hbx.pro.wear.mvp.contract.ContactsContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class ContactsModel : BaseModel(), ContactsContract.Model {
    override fun fetchContacts(body: RequestBody): Observable<HttpResult<List<ContactsBean.Contact>>> =
        RetrofitManager.service.getContacts(body)
    override fun saveContacts(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.saveContacts(body)
    override fun deleteContact(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.deleteContact(body)
}
