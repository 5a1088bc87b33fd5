package app.contract

/**
 * 设备设置 (Device Settings)
 */
interface DeviceSettingPresenter : ApplyPresenter<DeviceSettingView>{
    /**
     * Every setting is an Int value keyed by a String fieldType.
     */
    fun saveSetting(deviceID: String, imei: String, fieldType: String, value: Int)
}
