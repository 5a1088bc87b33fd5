package app.contract

import com.cydetra.hbx.pro.wear.bean.DeviceBean

/**
 * 设备列表基类 (Device list base class)
 */
interface DeviceListView : ApplyView{
    /**
     * Extends ApplyView. Devices come as a read-only List, unlike the applies list.
     */
    fun showDevices(list: List<DeviceBean.DeviceInfo>)
}
