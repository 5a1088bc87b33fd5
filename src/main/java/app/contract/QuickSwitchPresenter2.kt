package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.QuickSwitchContract

/**
 * 快速开关 (Quick switch)
 */
typealias QuickSwitchPresenter2 = QuickSwitchContract.Presenter
