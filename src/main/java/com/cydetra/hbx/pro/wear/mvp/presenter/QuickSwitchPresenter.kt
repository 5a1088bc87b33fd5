/*
 * Sends the full set of quick-switch values for the current device as a single JSON update through
 * the model's updateDevice call. It then asks the view to refresh through notifyBindChanged.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.QuickSwitchesInfo
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.QuickSwitchContract
import com.cydetra.hbx.pro.wear.mvp.model.QuickSwitchModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class QuickSwitchPresenter : BasePresenter<QuickSwitchContract.Model, QuickSwitchContract.View>(), QuickSwitchContract.Presenter {

    override fun createModel(): QuickSwitchContract.Model {
        return QuickSwitchModel()
    }

    override fun requestSetSwitches(switchesInfo: QuickSwitchesInfo) {
        val map = LinkedHashMap<String, Any?>()
        // The target device comes from DeviceBiz.currentDeviceId, not from switchesInfo, so the
        // intended device must already be selected before this is called.
        map["device_id"] = DeviceBiz.currentDeviceId
        // All eight switch fields are copied every time, so changing one switch still resends the
        // others as they stand in switchesInfo.
        map["auto_answer"] = switchesInfo.auto_answer
        map["auto_delete"] = switchesInfo.auto_delete
        map["call_location"] = switchesInfo.call_location
        map["flow_control"] = switchesInfo.flow_control
        map["no_shutdown"] = switchesInfo.no_shutdown
        map["power_saving_mode"] = switchesInfo.power_saving_mode
        map["reserved_power"] = switchesInfo.reserved_power
        map["strange_call"] = switchesInfo.strange_call
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.updateDevice(requestBody)?.ss(model, view) {
            view?.notifyBindChanged()
        }
    }

}
