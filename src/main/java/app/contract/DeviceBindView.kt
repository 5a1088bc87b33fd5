package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.DeviceBean

/**
 * 设备绑定 (Device binding)
 */
interface DeviceBindView : ToastView{
    /**
     * Receives the bound DeviceInfo as the bind result.
     */
    fun showBindResult(info: DeviceBean.DeviceInfo)
}
