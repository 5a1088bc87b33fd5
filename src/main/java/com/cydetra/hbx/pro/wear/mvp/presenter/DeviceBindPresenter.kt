/*
 * Binds a device: sends the bind fields as JSON through the model and, when the response is ok,
 * records the returned device in DeviceBiz. It appends the device to the stored list and writes
 * that list back. Then it sets currentDeviceId and calls the view, in that order. A response that
 * is not ok gets no view callback here.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceBindContract
import com.cydetra.hbx.pro.wear.mvp.model.DeviceBindModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class DeviceBindPresenter : BasePresenter<DeviceBindContract.Model, DeviceBindContract.View>(), DeviceBindContract.Presenter {

    override fun createModel(): DeviceBindContract.Model {
        return DeviceBindModel()
    }


    override fun deviceBind(dataRequest: DeviceBean.BindDataRequest?) {

        val params = LinkedHashMap<String, Any?>()

        // A null dataRequest leaves params empty, so the body sent is "{}".
        if (dataRequest != null) {
            params["bind_code"] = dataRequest.bind_code
            params["device_phone"] = dataRequest.device_phone
            params["nick_name"] = dataRequest.nick_name
            params["relation"] = dataRequest.relation
        }

        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(params).toString())
        model?.fetchDevice(requestBody)?.ss(model, view) { response ->

            if (response.isOk()) {
                val deviceInfo = response.data

                // Add the bound device to a copy of the stored list and make it the current one: a
                // copy, so that storing it sees the change
                val deviceList = DeviceBiz.getDeviceInfoList().toMutableList()
                // add does not look for an existing entry with the same device_id, so binding the
                // same device twice stores it twice.
                deviceList.add(deviceInfo)

                DeviceBiz.setDeviceInfoList(deviceList)
                // Set after the list is stored, so the new current id is already present in the
                // stored list.
                DeviceBiz.currentDeviceId = deviceInfo.device_id

                view?.deviceBindSuccess(deviceInfo)
            }
        }
    }

}
