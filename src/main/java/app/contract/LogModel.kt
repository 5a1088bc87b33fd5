package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.CaptureContract

/**
 * 设置日志 (Set up logs)
 */
typealias LogModel = CaptureContract.Model
