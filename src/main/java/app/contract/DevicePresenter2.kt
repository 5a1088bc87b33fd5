package app.contract

import app.mvp.PresenterCallback
import com.cydetra.hbx.pro.wear.bean.DeviceBean

interface DevicePresenter2 : PresenterCallback<BindUserListView> {
    fun unbindDevice()
    fun bindDevice(deviceInfo: DeviceBean.DeviceInfo)
    /**
     * Like bindDevice, but also passes an enterprise type and a numeric code.
     */
    fun bindDeviceWithCode(deviceInfo: DeviceBean.DeviceInfo, enterpriseType: String, code: Int)
}
