/*
 * Aliases DeviceManageContract.Presenter as DevicePresenter2, adding no new type or behaviour.
 */
package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.DeviceManageContract

typealias DevicePresenter2 = DeviceManageContract.Presenter
