package app.contract

/**
 * 设备设置 (Device Settings)
 */
interface DeviceSettingView : ApplyView {
    /**
     * Extends ApplyView, so this screen also shows applies.
     */
    fun showSettingSaved()
}
