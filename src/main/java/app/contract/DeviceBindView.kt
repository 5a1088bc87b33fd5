package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.DeviceBindContract

/**
 * 设备绑定 (Device binding)
 */
typealias DeviceBindView = DeviceBindContract.View
