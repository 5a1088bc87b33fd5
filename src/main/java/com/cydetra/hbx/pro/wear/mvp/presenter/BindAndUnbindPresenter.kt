/*
 * Builds the unbind request for a device by putting its device id, the transfer user id and the
 * type into a JSON body. It sends the body through BindAndUnbindModel and calls the view's
 * unBindSuccess from the lambda passed to ss.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.mvp.contract.BindAndUnbindContract
import com.cydetra.hbx.pro.wear.mvp.model.BindAndUnbindModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class BindAndUnbindPresenter : BasePresenter<BindAndUnbindModel, BindAndUnbindContract.View>(),
    BindAndUnbindContract.Presenter {

    override fun deviceUnBind(devcieInfo: DeviceBean.DeviceInfo, transfer_user_id: String, type: Int) {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["device_id"] = devcieInfo.device_id
        hashMap["transfer_user_id"] = transfer_user_id
        hashMap["type"] = type
        val requestBody =
            RequestBody.create(RetrofitManager.mediaType, JSONObject(hashMap).toString())
        // model and view are nullable, so if the model is missing nothing is sent, and if the view
        // is gone the callback does nothing.
        model?.deviceUnBind(requestBody)
            ?.ss(model, view) { view?.unBindSuccess() }
    }

    override fun createModel(): BindAndUnbindModel? = BindAndUnbindModel()
}
