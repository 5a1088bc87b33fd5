package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.LoginContract

/**
 * 登录 (Log in)
 */
typealias LoginModel2 = LoginContract.Model
