package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.ScheduleBean

/**
 * 通知列表 (Notification list)
 */
interface ScheduleView : ToastView{
    /**
     * Empty results have their own callback, separate from showScheduleError.
     */
    fun showSchedules(list: MutableList<ScheduleBean.ScheduleInfo>)
    fun showScheduleEmpty()

    fun showSaveSuccess()
    fun showScheduleError()
}
