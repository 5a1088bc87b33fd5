/*
 * View contract receiving device status results; showStatus accepts a null status.
 */
package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo

/**
 * 设备状态 (Device status)
 */
interface DeviceStatusView : ToastView{
    fun showStatus(status: DeviceStatusInfo?)
    fun showStatusError()
}
