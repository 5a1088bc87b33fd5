package com.cydetra.hbx.pro.wear.mvp.presenter

import app.contract.GroupModel
import app.contract.LoginPresenter2
import app.contract.LoginView
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager
import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.mvp.model.UserInfoModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class UserInfoPresenter : BasePresenter<GroupModel, LoginView>(), LoginPresenter2 {
    override fun logout() {
        // Runs only when model is set and returns a call; on success the view is notified
        // first, then stored login data is cleared and the event connection is dropped.
        model?.fetchGroupInfo()?.let {
            ss(it, model, view){
                view?.onLoginSuccess()
                UserPrefs.clearLoginData()
                JCDuoManager.getInstance().disconnect()
            }
        }
    }

    override fun login(head_image: String, user_name: String) {
        val data = mutableMapOf<String,String>()
        data["head_image"] = head_image
        data["user_name"] = user_name
        // The map becomes a JSON body such as {"head_image":"a.png","user_name":"Li"}.
        val body =
            RequestBody.create(RetrofitManager.mediaType, JSONObject(data).toString())
        model?.createGroup(body)?.let {
            ss(it,model,view,false){
                view?.onLoginFailed()
            }
        }
    }


    override fun createModel(): GroupModel {
        return UserInfoModel()
    }

}
