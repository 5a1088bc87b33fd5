/*
 * Sends the current device id to the DeviceStatusModel from createModel for two status requests,
 * each skipped when DeviceBiz.currentDeviceId is empty. refreshStatus calls updateStatus, and its
 * ss callback shows the status error. stopRefresh calls fetchStatus and passes the response data
 * to showStatus. Both pass false as the fourth ss argument.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import app.contract.DeviceStatusModel
import app.contract.DeviceStatusPresenter
import app.contract.DeviceStatusView
import com.cydetra.hbx.pro.wear.mvp.model.LocationModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class LocationPresenter : BasePresenter<DeviceStatusModel, DeviceStatusView>(), DeviceStatusPresenter {
    override fun refreshStatus() {
        val device_id = DeviceBiz.currentDeviceId
        // An empty id returns before any body is built, so the view gets no callback in that case.
        if (device_id.isEmpty()) {
            return
        }
        val params = mapOf("device_id" to device_id)
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(params).toString())
        model?.run {
            updateStatus(requestBody)?.run {
                // The response data is not read here; the view is only told through
                // showStatusError.
                ss(this, model, view, false, {
                    view?.showStatusError()
                })
            }
        }
    }

    override fun stopRefresh() {
        val device_id = DeviceBiz.currentDeviceId
        if (device_id.isEmpty()) {
            return
        }
        val params = mapOf("device_id" to device_id)
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(params).toString())
        model?.run {
            fetchStatus(requestBody)?.run {
                // Unlike the callback in refreshStatus, this one reads it.data and passes it to
                // the view unchanged.
                ss(this, model, view, false, {
                    view?.showStatus(it.data)
                })
            }
        }
    }

    override fun createModel(): DeviceStatusModel {
        return LocationModel()
    }
}
