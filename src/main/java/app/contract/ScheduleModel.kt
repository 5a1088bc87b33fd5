package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.ScheduleBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 日程基类 (Schedule base class)
 */
interface ScheduleModel : SubscribeCallback{
    /**
     * All three calls take a prebuilt RequestBody. Saving returns ScheduleIds, and deleting
     * returns an untyped result.
     */
    fun fetchSchedules(body: RequestBody): Observable<HttpResult<List<ScheduleBean.ScheduleInfo>>>
    fun saveSchedule(body: RequestBody): Observable<HttpResult<ScheduleBean.ScheduleIds>>
    fun deleteSchedule(body: RequestBody): Observable<HttpResult<Any>>
}
