package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.RegisterInfo

/**
 * 注册 (Register)
 */
interface RegisterPresenter2 : PresenterCallback<RegisterView> {
    /**
     * The account type is passed as a String, not an Int.
     */
    fun register(phone: String, code: String, password: String, type: String)
    fun onRegisterSuccess(info: RegisterInfo)
    fun updateRegisterInfo(info: RegisterInfo)
}
