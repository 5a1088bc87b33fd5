package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.ScheduleContract

/**
 * 日程基类 (Schedule base class)
 */
typealias ScheduleModel = ScheduleContract.Model
