package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MainContract

/**
 * 设备列表基类 (Device list base class)
 */
typealias DeviceListModel = MainContract.Model
