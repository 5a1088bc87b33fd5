package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MoreContract

/**
 * 联系人同步和保存或修改 (Contacts synchronized and saved or modified)
 */
typealias ContactSyncModel = MoreContract.Model
