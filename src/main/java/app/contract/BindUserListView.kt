package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind

/**
 * 绑定签名 (Binding signature)
 */
interface BindUserListView : ToastView{
    /**
     * Takes a MutableList, so the view may change the list it is given.
     */
    fun showBindUsers(list: MutableList<BindAndUnBind.BindUser>)
    fun showBindEmpty()
    fun showBindError()
}
