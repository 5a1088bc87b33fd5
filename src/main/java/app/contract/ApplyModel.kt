package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.BootShutdownAtTimeContract

/**
 * 申请基类 (Apply base class)
 */
typealias ApplyModel = BootShutdownAtTimeContract.Model
