package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.BootShutdownAtTimeContract

/**
 * 设备计时 (Device timing)
 */
typealias TimingView = BootShutdownAtTimeContract.View
