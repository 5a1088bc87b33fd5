/*
 * Presenter contract bound to DeviceStatusView that starts and stops status refreshing.
 */
package app.contract

import app.mvp.PresenterCallback

/**
 * 设备状态 (Device status)
 */
interface DeviceStatusPresenter : PresenterCallback<DeviceStatusView>{
    fun refreshStatus()
    fun stopRefresh()
}
