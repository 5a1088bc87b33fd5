package app.contract

/**
 * 设备列表基类 (Device list base class)
 */
interface DeviceListPresenter : ApplyPresenter<DeviceListView>{
    /**
     * Extends ApplyPresenter, so refreshApplies and hideLoading come with it.
     */
    fun refreshDevices()
    fun showLoading()
    fun showApplyEmpty()
    fun onDeviceStatus(id: Int, status: String, fps: Long)
}
