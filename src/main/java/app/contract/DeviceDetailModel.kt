package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.QuickSwitchContract

/**
 * 设备详情 (Device details)
 */
typealias DeviceDetailModel = QuickSwitchContract.Model
