package app.model

import com.cydetra.hbx.pro.wear.bean.DeviceBean

/**
 * Both the list's contents and the reference itself can change after construction.
 */
class DeviceListHolder(var deviceList: MutableList<DeviceBean.DeviceInfo>)
