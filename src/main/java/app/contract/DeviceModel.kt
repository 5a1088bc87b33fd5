package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.DeviceBindContract

/**
 * 设备基类 (Device base class)
 */
typealias DeviceModel = DeviceBindContract.Model
