package com.cydetra.hbx.pro.wear.bean

/**
 * What registering (type 0) or resetting a password (type 1) sends.
 */
class RegisterInfo {
    var account_source: Int = 0
    var country_code: String = "86"
    var mobile: String = ""
    var type: Int = 0
    var code: String = ""
    var password: String = ""
    var user_name: String = ""
}
