/*
 * Exposes login state as properties delegated to Preference objects named token, first_fix and
 * user_info, each with its own default value.
 */
package app.settings

import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.utils.Preference

/**
 * 用户信息/登录相关
 */
object UserPrefs {
    private val tokenPref = Preference<String>("token", "")
    private val firstFixPref = Preference<Boolean>("first_fix", true)
    private val userInfoPref = Preference<LoginInfoBean.UserInfo>("user_info", LoginInfoBean.UserInfo())

   var token: String by tokenPref
   var first_fix: Boolean by firstFixPref
   var userInfo: LoginInfoBean.UserInfo  by userInfoPref

        /**
         * Clears token and user_info but leaves first_fix unchanged.
         */
        fun clearLoginData(){
            Preference.clearPreference("token")
            Preference.clearPreference("user_info")

        }
}
