/*
 * Posts the currently selected device's id as a one-field JSON body through the model's
 * syncContacts call when a remote shutdown is requested. The presenter does not update the view
 * afterwards.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.MoreContract
import com.cydetra.hbx.pro.wear.mvp.model.MoreModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class MorePresenter : BasePresenter<MoreContract.Model, MoreContract.View>(), MoreContract.Presenter {

    override fun createModel(): MoreContract.Model {
        return MoreModel()
    }

    override fun requestRemotesShutdown() {
        val map = LinkedHashMap<String, Any?>()
        map["device_id"] = DeviceBiz.currentDeviceId
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        // If model is null, the safe calls skip the request entirely and no error is reported.
        model?.syncContacts(requestBody)?.ss(model, view) {

        }
    }

}
