package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.DeviceBean

/**
 * 设备基类 (Device base class)
 */
interface DevicePresenter : PresenterCallback<DeviceView>{
    /**
     * Takes the device, its IMEI and an Int device type as separate values.
     */
    fun bindDevice(device: DeviceBean.DeviceInfo, imei: String, deviceType: Int)
}
