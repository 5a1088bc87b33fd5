package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.CommonContract

/**
 * 申请基类 (Apply base class)
 */
typealias ApplyView = CommonContract.View
