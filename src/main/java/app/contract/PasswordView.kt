package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.LoginContract

/**
 * 密码设置 (Password Setting)
 */
typealias PasswordView = LoginContract.View
