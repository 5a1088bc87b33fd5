package app.contract

import app.mvp.ToastView

/**
 * 设备基类 (Device base class)
 */
interface DeviceView : ToastView{
    /**
     * The only callback beyond ToastView, and it carries no device data.
     */
    fun showDeviceBound()
}
