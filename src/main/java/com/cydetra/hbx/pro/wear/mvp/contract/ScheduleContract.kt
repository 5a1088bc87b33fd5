package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.ScheduleBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 日程 (Schedule): the watch's class times.
 */
interface ScheduleContract {

    interface Model : SubscribeCallback {
        /**
         * All three calls take a prebuilt RequestBody. Saving returns ScheduleIds, and deleting
         * returns an untyped result.
         */
        fun fetchSchedules(body: RequestBody): Observable<HttpResult<List<ScheduleBean.ScheduleInfo>>>
        fun saveSchedule(body: RequestBody): Observable<HttpResult<ScheduleBean.ScheduleIds>>
        fun deleteSchedule(body: RequestBody): Observable<HttpResult<Any>>
    }

    interface View : ToastView {
        /**
         * A failed list load has its own callback, apart from loadScheduleList.
         */
        fun loadScheduleList(scheduleInfoList: List<ScheduleBean.ScheduleInfo>)
        fun getDataListFail()
        fun saveSaveScheduleSuccess()
        fun deleteScheduleSuccess()
    }

    interface Presenter : PresenterCallback<View> {
        /**
         * Saving adds a schedule whose alarm_id is "-1" and edits any other; removal takes only
         * the id.
         */
        fun loadSchedules()
        fun saveSchedule(info: ScheduleBean.ScheduleInfo)
        fun deleteSchedule(id: String)
    }
}
