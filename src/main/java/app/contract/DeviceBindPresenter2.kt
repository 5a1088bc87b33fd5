package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.DeviceBean

/**
 * 设备绑定 (Device binding)
 */
interface DeviceBindPresenter2 : PresenterCallback<DeviceBindView>{
    /**
     * Takes a prebuilt BindDataRequest rather than separate device fields.
     */
    fun bindDeviceData(data: DeviceBean.BindDataRequest)
}
