/*
 * Schedule calls on the shared Retrofit service, backed by its alarm calls. SchedulePresenter
 * subscribes to each cold Observable through ss.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.ScheduleBean
import com.cydetra.hbx.pro.wear.mvp.contract.ScheduleContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Hands each prepared request body to its ApiService call.
 */
class ScheduleModel : BaseModel(), ScheduleContract.Model {
    override fun fetchSchedules(body: RequestBody): Observable<HttpResult<List<ScheduleBean.ScheduleInfo>>> =
        RetrofitManager.service.getAlarms(body)
    /**
     * A single editAlarm call serves both adding and editing, depending on the alarm_id in the
     * body. Its reply carries ScheduleBean.ScheduleIds.
     */
    override fun saveSchedule(body: RequestBody): Observable<HttpResult<ScheduleBean.ScheduleIds>> =
        RetrofitManager.service.editAlarm(body)
    override fun deleteSchedule(body: RequestBody): Observable<HttpResult<Any>> =
        RetrofitManager.service.deleteAlarm(body)
}
