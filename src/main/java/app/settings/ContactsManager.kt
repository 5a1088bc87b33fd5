/*
 * Keeps contact lists in one process-wide singleton and checks per-type counts against fixed
 * limits. contactList is the working list: getContact indexes it, and each hasExcessType check
 * counts its matches plus one. isOverLimit combines those three checks. deviceContacts maps a
 * device id to the last list stored for it.
 */
package app.settings

import com.cydetra.hbx.pro.wear.bean.ContactsBean

/**
 * 联系人管理
 */
object ContactsManager {
    private val deviceContacts: MutableMap<String, List<ContactsBean.Contact>> =
        mutableMapOf()

    var contactList: MutableList<ContactsBean.Contact> = ArrayList()

    val backupContactList: MutableList<ContactsBean.Contact> = ArrayList()

    fun putDeviceContacts(
        deviceId: String,
        contactsInfoList: List<ContactsBean.Contact>
    ) {
        deviceContacts[deviceId] = contactsInfoList
    }

    fun getContact(i: Int): ContactsBean.Contact? {
        // A negative index returns a new default Contact, and an index past the end returns null.
        return if (i < 0) {
            ContactsBean.Contact()
        } else {
            if (contactList != null && contactList!!.size > 0 && contactList!!.size > i) contactList!![i] else null
        }
    }

    /**是否需要提示1类联系人超限
     * @return 返回值为true时超出数量限制
     */
    fun hasExcessType1(): Boolean {
        // The count is one more than the matches, so four type-1 contacts give 5 (not over) and
        // five give 6 (over).
        val rawListSize = 1 + contactList
            .filter { contact ->
                contact.type.contains("1")
            }.size
        return rawListSize > 5
    }

    /**是否需要提示3类联系人超限
     * @return 返回值为true时超出数量限制
     */
    fun hasExcessType3(): Boolean {
        val rawListSize = 1 + contactList
            .filter { contact ->
                contact.type.contains("3")
            }.size
        return rawListSize > 5
    }

    /**
     * 2类联系人不超过20
     */
    fun hasExcessType2(): Boolean {
        val rawListSize = 1 + contactList
            .filter { contact ->
                contact.type.contains("2")
            }
            .size
        return rawListSize > 20
    }

    /**
     * 是否超出联系人限制
     */
    fun isOverLimit(): Boolean {
        // True only when all three checks are true at the same time.
        return hasExcessType2() && hasExcessType1() && hasExcessType3()
    }
}
