package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MineContract

/**
 * 申请列表 (Apply list)
 */
typealias ApplyListView = MineContract.View
