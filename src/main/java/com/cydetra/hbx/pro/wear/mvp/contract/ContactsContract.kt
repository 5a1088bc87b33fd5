package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.ContactsBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 联系人列表 (Contact list)
 */
interface ContactsContract {

    interface Model : SubscribeCallback {
        /**
         * All three calls take a prebuilt RequestBody. Save and delete return untyped results, and
         * fetch returns contacts.
         */
        fun fetchContacts(body: RequestBody): Observable<HttpResult<List<ContactsBean.Contact>>>
        fun saveContacts(body: RequestBody): Observable<HttpResult<Any>>
        fun deleteContact(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * Saved and error cases have their own callbacks, apart from showContacts.
         */
        fun showContacts(list: MutableList<ContactsBean.Contact>)
        fun onContactsSaved()
        fun showContactError()
        fun onContactDeleted(info: ContactsBean.Contact)
    }

    interface Presenter : PresenterCallback<View> {
        fun getContacts(device_id: String, page: Int)
        fun deleteContact(contactInfo: ContactsBean.Contact)
        fun saveContacts(contactEditInfoList: List<ContactsBean.Contact>)
    }
}
