package com.cydetra.hbx.pro.wear.bean

import java.io.Serializable

/**
 * Logging in: the request, and the token, user and watches it returns.
 */
class LoginInfoBean {

    class LoginStatusInfo(
        var token: TokenInfo = TokenInfo(),
        var user_info: UserInfo = UserInfo(),
        var device_list: List<DeviceBean.DeviceInfo> = ArrayList()
    )

    class TokenInfo(var token: String = "")

    /**
     * The logged-in user, kept in the preferences; user_phone is the country code and mobile the
     * user logged in with.
     */
    class UserInfo(
        var user_id: String = "",
        var user_name: String = "",
        var user_phone: String = ""
    ) : Serializable

    class DataRequest {
        var account_source: Int = 0
        var country_code: String = "86"
        var mobile: String = ""
        var password: String = ""
        var phone_name: String = ""
        var phone_platform: String = ""
        var push_id: String = ""
        var phone_system_version: String = ""
        var push_platform: String = ""
        var mobile_device_id: String = ""
    }
}
