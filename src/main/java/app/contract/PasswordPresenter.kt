package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean

/**
 * 密码设置 (Password Setting)
 */
interface PasswordPresenter : PresenterCallback<PasswordView>{
    /**
     * Takes a ready LoginInfoBean.DataRequest rather than separate password strings.
     */
    fun changePassword(data: LoginInfoBean.DataRequest)
}
