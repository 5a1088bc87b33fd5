package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.DeviceInfoContract

/**
 * 设备详情 (Device details)
 */
typealias DeviceDetailPresenter = DeviceInfoContract.Presenter
