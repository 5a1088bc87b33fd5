package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MsgNotificationContract

/**
 * 设备设置 (Device Settings)
 */
typealias DeviceSettingView = MsgNotificationContract.View
