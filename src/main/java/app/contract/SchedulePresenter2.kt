package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.ScheduleBean

/**
 * 通知列表 (Notification list)
 */
interface SchedulePresenter2 : PresenterCallback<ScheduleView>{
    /**
     * Removal takes only an Int id, while add and edit take a full ScheduleInfo.
     */
    fun addSchedule(info: ScheduleBean.ScheduleInfo)
    fun editSchedule(info: ScheduleBean.ScheduleInfo)
    fun removeSchedule(id: Int)
    fun showMessage(msg: String)
}
