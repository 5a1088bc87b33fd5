/*
 * Sends a device's edited profile as JSON through the model. Through ss, it then hands the same
 * DeviceInfo object back to the view.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceInfoContract
import com.cydetra.hbx.pro.wear.mvp.model.DeviceInfoModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class DeviceInfoPresenter : BasePresenter<DeviceInfoContract.Model, DeviceInfoContract.View>(),
    DeviceInfoContract.Presenter {

    override fun createModel(): DeviceInfoContract.Model {
        return DeviceInfoModel()
    }

    override fun requestUpdateDeviceInfo(deviceInfo: DeviceBean.DeviceInfo) {

        // Several fields are renamed for the request: headimageurl becomes avatar,
        // birthday_timestamp becomes birthday, phone becomes device_phone, and name becomes
        // nick_name.
        val params = LinkedHashMap<String, Any?>()
        params["avatar"] = deviceInfo.headimageurl
        params["birthday"] = deviceInfo.birthday_timestamp
        params["device_id"] = deviceInfo.device_id
        params["device_phone"] = deviceInfo.phone
        params["height"] = deviceInfo.height
        params["nick_name"] = deviceInfo.name
        params["sex"] = deviceInfo.sex
        params["weight"] = deviceInfo.weight

        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(params).toString())
        model?.updateSetting(requestBody)?.ss(model, view) {
            // The view gets the locally built deviceInfo, not data from the server's reply.
            view?.updateDeviceInfoSuccess(deviceInfo)
        }
    }

}
