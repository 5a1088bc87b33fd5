package app.contract

import app.mvp.ToastView

/**
 * 登录 (Log in)
 */
interface LoginView : ToastView {
    /**
     * Both outcomes carry no payload, so reasons must be shown another way.
     */
    fun onLoginSuccess()
    fun onLoginFailed()
}
