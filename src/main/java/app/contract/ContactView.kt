package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.ContactsContract

/**
 * 联系人列表 (Contact list)
 */
typealias ContactView = ContactsContract.View
