package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.BindAndUnbindContract

/**
 * 设备基类 (Device base class)
 */
typealias DeviceView = BindAndUnbindContract.View
