/*
 * Turns each schedule request into a JSON body for ScheduleModel and reports the outcome to the
 * view. Every request is keyed by DeviceBiz.currentDeviceId, read at call time, so a change of
 * device affects only later requests. ss runs each call off the main thread, shows loading, and on
 * errno 0 calls the matching view method on the main thread.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.ScheduleBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.ScheduleContract
import com.cydetra.hbx.pro.wear.mvp.model.ScheduleModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The current watch's class times: listed, saved (added when alarm_id is "-1") and deleted.
 */
class SchedulePresenter : BasePresenter<ScheduleContract.Model, ScheduleContract.View>(), ScheduleContract.Presenter {

    override fun createModel(): ScheduleContract.Model {
        return ScheduleModel()
    }

    /**
     * On success the list goes straight to the view; a failed call is shown by ss as a toast.
     */
    override fun loadSchedules() {
        val map = LinkedHashMap<String, Any?>()
        map["device_id"] = DeviceBiz.currentDeviceId
        model?.fetchSchedules(body(map))?.ss(model, view) {
            view?.loadScheduleList(it.data)
        }
    }

    /**
     * An alarm_id of "-1", which ClassTimeActivity sends for the add icon, makes the backend add
     * rather than edit. The ids in the reply are not read, and the view only gets
     * saveSaveScheduleSuccess.
     */
    override fun saveSchedule(info: ScheduleBean.ScheduleInfo) {
        val map = LinkedHashMap<String, Any?>()
        map["device_id"] = DeviceBiz.currentDeviceId
        map["alarm_id"] = info.alarm_id
        map["alarm_time"] = info.alarm_time
        map["content"] = info.content
        map["status"] = info.status
        map["week"] = info.week
        model?.saveSchedule(body(map))?.ss(model, view) {
            view?.saveSaveScheduleSuccess()
        }
    }

    /**
     * Only the device and alarm ids are sent, and the list is not reloaded here. ClassTimeActivity
     * reloads it on ScheduleChangedEvent.
     */
    override fun deleteSchedule(id: String) {
        val map = LinkedHashMap<String, Any?>()
        map["device_id"] = DeviceBiz.currentDeviceId
        map["alarm_id"] = id
        model?.deleteSchedule(body(map))?.ss(model, view) {
            view?.deleteScheduleSuccess()
        }
    }

    /**
     * Every body here is its map written as a JSON object string and sent with
     * RetrofitManager.mediaType. For example, deleteSchedule("7") with device id "42" holds
     * {"device_id":"42","alarm_id":"7"}.
     */
    private fun body(map: Map<String, Any?>): RequestBody =
        RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
}
