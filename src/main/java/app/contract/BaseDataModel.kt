package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.MineContract

/**
 * 基类 (Base class)
 */
typealias BaseDataModel = MineContract.Model
