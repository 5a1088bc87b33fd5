package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.ContactsBean

/**
 * 联系人列表 (Contact list)
 */
interface ContactPresenter : PresenterCallback<ContactView>{
    /**
     * The search type is an Int, passed alongside the phone number.
     */
    fun searchContact(phone: String, type: Int)
    fun showContact(contact: ContactsBean.Contact)
    fun onContactsLoaded(contacts: List<ContactsBean.Contact>)
}
