package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind

/**
 * 申请基类 (Apply base class)
 */
interface ApplyView : ToastView{
    /**
     * Receives a MutableList, unlike showDevices, which takes a read-only List.
     */
    fun showApplies(list: MutableList<BindAndUnBind.ApplyBindInfo>)
    fun showApplyEmpty()
}
