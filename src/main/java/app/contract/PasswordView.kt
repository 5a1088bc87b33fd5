package app.contract

import app.mvp.ToastView

/**
 * 密码设置 (Password Setting)
 */
interface PasswordView : ToastView{
    /**
     * A confirmation with no payload once the password change succeeds.
     */
    fun showPasswordChanged()
}
