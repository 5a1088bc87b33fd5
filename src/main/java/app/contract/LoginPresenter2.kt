/*
 * Presenter contract bound to LoginView, taking phone and password to log in.
 */
package app.contract

import app.mvp.PresenterCallback

/**
 * 登录 (Log in)
 */
interface LoginPresenter2 : PresenterCallback<LoginView> {
    fun login(phone: String, password: String)
    fun logout()
}
