package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MsgNotificationContract

/**
 * 设备设置 (Device Settings)
 */
typealias DeviceSettingPresenter = MsgNotificationContract.Presenter
