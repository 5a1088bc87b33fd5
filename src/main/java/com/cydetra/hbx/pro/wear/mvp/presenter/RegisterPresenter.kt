/*
 * Sends three JSON requests built from phone-number account fields, each through its own model
 * call and each reporting back to the view. Passwords pass through MD5Utils.GetMD5Code before they
 * enter the body. requestRegister and requestCode accept a null RegisterInfo and then post an
 * empty JSON object.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import app.util.MD5Utils
import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.RegisterInfo
import com.cydetra.hbx.pro.wear.mvp.contract.RegisterContract
import com.cydetra.hbx.pro.wear.mvp.model.RegisterModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import okhttp3.RequestBody
import org.json.JSONObject

class RegisterPresenter : BasePresenter<RegisterContract.Model, RegisterContract.View>(), RegisterContract.Presenter {

    override fun createModel(): RegisterContract.Model {
        return RegisterModel()
    }

    override fun requestModifyPassword(code: String, country_code: String, mobile: String, password: String) {
        val map = LinkedHashMap<String, Any?>()
        // code, country code and mobile are passed on as given, with no check here that they are
        // non-empty.
        map["code"] = code
        map["country_code"] = country_code
        map["mobile"] = mobile
        map["password"] = MD5Utils.GetMD5Code(password)
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.setBindPermission(requestBody)
                ?.ss(model, view){
            view?.showRegisterSuccess()
        }
    }

    override fun requestRegister(mRegisterInfoBean: RegisterInfo?) {
        val map = LinkedHashMap<String, Any?>()
        if(mRegisterInfoBean!=null){
            map["account_source"] = mRegisterInfoBean.account_source
            map["country_code"] = mRegisterInfoBean.country_code
            map["mobile"] = mRegisterInfoBean.mobile
            map["type"] = mRegisterInfoBean.type
            map["code"] = mRegisterInfoBean.code
            map["password"] = MD5Utils.GetMD5Code(mRegisterInfoBean.password)
            map["user_name"] = mRegisterInfoBean.user_name
        }
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.modifyBindAlias(requestBody)
                ?.ss(model, view){
            // isOk decides what the view shows: a successful response shows the second loading
            // state, and any other response shows the registration error.
            if(it.isOk()){
                view?.showLoading2()
            }else{
                view?.showRegisterError()
            }
        }
    }
    override fun requestCode(mRegisterInfoBean: RegisterInfo?){
        val map = LinkedHashMap<String, Any?>()
        if(mRegisterInfoBean!=null){
            map["account_source"] = mRegisterInfoBean.account_source
            map["country_code"] = mRegisterInfoBean.country_code
            // The mobile number goes out under the key phone here, whereas requestRegister sends
            // it as mobile.
            map["phone"] = mRegisterInfoBean.mobile
            map["type"] = mRegisterInfoBean.type
        }
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.deleteBindUser(requestBody)
                ?.ss(model, view){
            // Only a successful response reaches the view; a failed one changes nothing in this
            // block.
            if(it.isOk()){
                view?.hideLoading2()
            }
        }
    }

}
