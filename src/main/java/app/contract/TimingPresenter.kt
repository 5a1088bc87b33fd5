package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.TimingSwitchInfo

/**
 * 设备计时 (Device timing)
 */
interface TimingPresenter : PresenterCallback<TimingView>{
    /**
     * Takes the whole TimingSwitchInfo, and success is reported only through showTimingSaved.
     */
    fun saveTiming(info: TimingSwitchInfo)
}
