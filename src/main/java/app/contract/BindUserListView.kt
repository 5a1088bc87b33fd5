package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.DeviceManageContract

/**
 * 绑定签名 (Binding signature)
 */
typealias BindUserListView = DeviceManageContract.View
