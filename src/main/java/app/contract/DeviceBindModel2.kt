package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MsgNotificationContract

/**
 * 设备绑定 (Device binding)
 */
typealias DeviceBindModel2 = MsgNotificationContract.Model
