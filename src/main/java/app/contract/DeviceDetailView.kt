package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.DeviceBean

/**
 * 设备详情 (Device details)
 */
interface DeviceDetailView : ToastView{
    /**
     * Same signature as DeviceDetailPresenter.showDevice.
     */
    fun showDevice(info: DeviceBean.DeviceInfo)
}
