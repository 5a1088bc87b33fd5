/*
 * Exposes DeviceManageContract.Model under the alias BindService; both names denote the same type.
 */
package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.DeviceManageContract

typealias BindService = DeviceManageContract.Model
