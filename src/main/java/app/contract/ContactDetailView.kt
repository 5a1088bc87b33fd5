package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MoreContract

/**
 * 联系人列表 (Contact list)
 */
typealias ContactDetailView = MoreContract.View
