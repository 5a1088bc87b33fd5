package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.QuickSwitchesInfo

/**
 * 快速开关 (Quick switch)
 */
interface QuickSwitchPresenter2 : PresenterCallback<BindCallback>{
    /**
     * Reports to BindCallback, not to a view interface of its own.
     */
    fun saveQuickSwitches(infoList: QuickSwitchesInfo)
}
