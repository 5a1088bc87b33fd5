/*
 * Checks a scanned bind code. It wraps the code in a JSON body, sends it through the model's
 * uploadLog, and reports the code to the view from the lambda passed to ss.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.mvp.contract.CaptureContract
import com.cydetra.hbx.pro.wear.mvp.model.CaptureModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class CapturePresenter : BasePresenter<CaptureContract.Model, CaptureContract.View>(),
    CaptureContract.Presenter {

    override fun createModel(): CaptureContract.Model? = CaptureModel()

    override fun requestCheckBind(bind_code: String) {
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["bind_code"] = bind_code
        val requestBody =
            RequestBody.create(RetrofitManager.mediaType, JSONObject(hashMap).toString())
        // The same bind_code is passed back to getBindCodeValid unchanged, so the view knows which
        // code the reply is for.
        model?.uploadLog(requestBody)
            ?.ss(model, view) { view?.getBindCodeValid(bind_code) }
    }
}
