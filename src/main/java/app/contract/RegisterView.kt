package app.contract

import app.mvp.ToastView

/**
 * 注册 (Register)
 */
interface RegisterView :ToastView {
    fun showLoading2()
    fun hideLoading2()
    /**
     * Neither outcome callback carries data, so details must come from elsewhere.
     */
    fun showRegisterSuccess()
    fun showRegisterError()
}
