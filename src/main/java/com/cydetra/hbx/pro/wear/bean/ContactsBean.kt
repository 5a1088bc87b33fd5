package com.cydetra.hbx.pro.wear.bean

import java.io.Serializable

/**
 * The watch's contacts.
 */
class ContactsBean {

    /**
     * type lists the contact's kinds, e.g. "1,3"; id is 0 for a contact not saved yet.
     */
    class Contact(
        var id: Long = 0,
        var name: String = "",
        var phone: String = "",
        var short_num: String = "",
        var type: String = "",
        var headimageurl: String = ""
    ) : Serializable
}
