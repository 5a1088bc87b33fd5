package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.DeviceBean

/**
 * 设备详情 (Device details)
 */
interface DeviceDetailPresenter : PresenterCallback<DeviceDetailView>{
    /**
     * The presenter and the view both declare showDevice with the same DeviceInfo parameter.
     */
    fun showDevice(info: DeviceBean.DeviceInfo)
}
