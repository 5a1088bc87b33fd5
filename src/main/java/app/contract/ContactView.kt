package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.ContactsBean

/**
 * 联系人列表 (Contact list)
 */
interface ContactView : ToastView{
    /**
     * Empty and error cases have their own callbacks, apart from showContacts.
     */
    fun showContacts(list: MutableList<ContactsBean.Contact>)
    fun showContactEmpty()
    fun showContactError()
    fun showContact(info: ContactsBean.Contact)
}
