/*
 * Builds JSON request bodies from device data and sends them through the BindService model from
 * createModel. Each response goes to ss with a callback that updates the view. unbindDevice
 * fetches the users bound to the current device and passes them to loadBindUsers.
 * bindDeviceWithCode sends an unbind request with a transfer user and a type, then calls
 * deviceUnBindSuccess. bindDevice sends edited profile fields, then calls updateDeviceInfoSuccess.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import app.contract.BindService
import app.contract.BindUserListView
import app.contract.DevicePresenter2
import com.cydetra.hbx.pro.wear.mvp.model.DeviceManageModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Each request is sent only when model and the service call both return non-null;
 * otherwise nothing is sent and the view gets no callback.
 */
class DeviceManagePresenter : BasePresenter<BindService, BindUserListView>(), DevicePresenter2 {
    override fun unbindDevice() {
        //获取设备绑定的用户列表
        val params = mapOf("device_id" to DeviceBiz.currentDeviceId)
        // DeviceBiz.currentDeviceId is read at call time, so the request targets whichever device
        // is current when unbindDevice runs; JSONObject turns the one-entry map into the request
        // body.
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(params).toString())

        (model?.fetchBindUsers(requestBody))?.run {
            ss(this, model, view) {
                view?.loadBindUsers(it.data.toMutableList())
            }
        }
    }

    override fun bindDeviceWithCode(devcieInfo: DeviceBean.DeviceInfo, transfer_user_id: String, i: Int) {
        //设备解绑
        val params = mapOf("device_id" to devcieInfo.device_id, "transfer_user_id" to transfer_user_id, "type" to i)
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(params).toString())

        (model?.requestUnbind(requestBody))?.run {
            ss(this, model, view) {
                view?.deviceUnBindSuccess()
            }
        }
    }

    override fun createModel(): BindService {
        return DeviceManageModel()
    }

    override fun bindDevice(deviceInfo: DeviceBean.DeviceInfo) {
        //更新设备信息
        val params = mapOf("avatar" to deviceInfo.headimageurl, "birthday" to deviceInfo.birthday_timestamp,
                "device_id" to deviceInfo.device_id, "device_phone" to deviceInfo.phone, "height" to deviceInfo.height,
                "nick_name" to deviceInfo.name, "sex" to deviceInfo.sex, "weight" to deviceInfo.weight)
        // Wire keys differ from the bean fields: name is sent as nick_name, phone as device_phone,
        // headimageurl as avatar and birthday_timestamp as birthday.
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(params).toString())

        (model?.requestBind(requestBody))?.run {
            ss(this, model, view) {
                view?.updateDeviceInfoSuccess()
            }
        }
    }
}
