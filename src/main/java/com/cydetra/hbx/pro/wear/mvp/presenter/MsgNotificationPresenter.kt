/*
 * Answers a bind request by sending the applicant, device, relation and status as one JSON body
 * through the model's submitBind call. It then tells the view that the setting was saved.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.mvp.contract.MsgNotificationContract
import com.cydetra.hbx.pro.wear.mvp.model.MsgNotificationModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class MsgNotificationPresenter: CommonPresenter<MsgNotificationContract.Model, MsgNotificationContract.View>(), MsgNotificationContract.Presenter {

    override fun createModel(): MsgNotificationContract.Model {
        return MsgNotificationModel()
    }

    override fun requestHandleBindRequest(apply_user_id:String,device_id:String,relation:String,status:Int) {
        val map = LinkedHashMap<String, Any?>()
        map["apply_user_id"] = apply_user_id
        map["device_id"] = device_id
        map["relation"] = relation
        // status is an Int, so it is written to the JSON as a number rather than a string.
        map["status"] = status
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.submitBind(requestBody)?.ss(model, view) {
            // view may be null by this point, in which case the safe call skips the notice.
            view?.showSettingSaved()
        }
    }

}
