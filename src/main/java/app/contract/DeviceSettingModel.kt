package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.DeviceInfoContract

/**
 * 设备设置 (Device Settings)
 */
typealias DeviceSettingModel = DeviceInfoContract.Model
