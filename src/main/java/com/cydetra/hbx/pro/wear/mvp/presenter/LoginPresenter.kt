/*
 * Sends a login request and, on success, stores the session locally. requestLogin copies the
 * request object's fields into a JSON body and passes it to the model built by createModel; the
 * password is first run through MD5Utils.GetMD5Code. The success block then writes the token and
 * user info to UserPrefs, hands the device list to DeviceBiz and notifies the view.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.LoginContract
import com.cydetra.hbx.pro.wear.mvp.model.LoginModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import app.settings.UserPrefs
import app.util.MD5Utils
import okhttp3.RequestBody
import org.json.JSONObject

class LoginPresenter : BasePresenter<LoginContract.Model, LoginContract.View>(), LoginContract.Presenter {


    override fun createModel(): LoginContract.Model {
        return LoginModel()
    }


    override fun requestLogin(mRequestData: LoginInfoBean.DataRequest?) {

        // If mRequestData is null the map stays empty, so an empty JSON object is still sent.
        val map = mutableMapOf<String, Any?>().apply {

            mRequestData?.apply {
                put("account_source", account_source)
                put("country_code", country_code)
                put("mobile", mobile)
                put("password", MD5Utils.GetMD5Code(password))
                put("phone_name", phone_name)
                put("phone_platform", phone_platform)
                put("phone_system_version", phone_system_version)
                put("push_id", push_id)
                put("push_platform", push_platform)
                put("mobile_device_id", mobile_device_id)

            }
        }

        val json = JSONObject(map)
        val body = RequestBody.create(RetrofitManager.mediaType, json.toString())

        model?.loginRequest(body)?.ss(model, view) {
            val userInfo = it.data.user_info
            // The token is written before the user info, and the device list is handed over only
            // after both are stored.
            UserPrefs.token = it.data.token.token
            // The stored phone is the country code and mobile joined as plain strings, so "86" and
            // "1380000" give "861380000".
            userInfo.user_phone = mRequestData!!.country_code + mRequestData!!.mobile
            UserPrefs.userInfo = userInfo
            DeviceBiz.setDeviceInfoList(it.data.device_list)
            //保存设备信息
            view?.showPasswordChanged()
        }

    }

}
