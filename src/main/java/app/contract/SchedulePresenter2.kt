package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.ScheduleContract

/**
 * 通知列表 (Notification list)
 */
typealias SchedulePresenter2 = ScheduleContract.Presenter
