package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.ContactsBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 联系人列表 (Contact list)
 */
interface ContactModel : SubscribeCallback{
    /**
     * All three calls take a prebuilt RequestBody. Add and delete return untyped results, and
     * fetch returns contacts.
     */
    fun fetchContacts(body: RequestBody): Observable<HttpResult<List<ContactsBean.Contact>>>
    fun addContact(body: RequestBody): Observable<HttpResult<Any>>
    fun deleteContact(body: RequestBody): Observable<HttpResult<Any>>
}
