/*
 * Sends a device's timed power-on and shutdown settings. It copies the two states and two times
 * from a TimingSwitchInfo into a JSON body, submits it through the model made by createModel, and
 * calls the view's setBootShutDownAtTimeSuccess from the lambda passed to ss.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.TimingSwitchInfo
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.BootShutdownAtTimeContract
import com.cydetra.hbx.pro.wear.mvp.model.BootShutdownAtTimeModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class BootShutdownAtTimePresenter :
    BasePresenter<BootShutdownAtTimeContract.Model, BootShutdownAtTimeContract.View>(),
    BootShutdownAtTimeContract.Presenter {

    override fun createModel(): BootShutdownAtTimeContract.Model? = BootShutdownAtTimeModel()

    override fun requestSetBootShutDownAtTime(timeSwitchInfo: TimingSwitchInfo) {
        val hashMap = LinkedHashMap<String, Any>()
        // The device id comes from DeviceBiz.currentDeviceId, not from timeSwitchInfo, so the
        // schedule goes to whichever device is current when this runs.
        hashMap["device_id"] = DeviceBiz.currentDeviceId
        hashMap["poweron_state"] = timeSwitchInfo.poweron_state
        hashMap["poweron_time"] = timeSwitchInfo.poweron_time
        hashMap["shutdown_state"] = timeSwitchInfo.shutdown_state
        hashMap["shutdown_time"] = timeSwitchInfo.shutdown_time
        val requestBody =
            RequestBody.create(RetrofitManager.mediaType, JSONObject(hashMap).toString())
        // If the model is null, nothing is sent and the view hears nothing.
        model?.submitApply(requestBody)
            ?.ss(model, view) {
                view?.setBootShutDownAtTimeSuccess()
            }
    }
}
