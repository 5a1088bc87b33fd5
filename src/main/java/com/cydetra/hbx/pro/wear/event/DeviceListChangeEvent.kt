/*
 * Wraps a device list; both the property and the list can change later.
 */
package com.cydetra.hbx.pro.wear.event

import com.cydetra.hbx.pro.wear.bean.DeviceBean

class DeviceListChangeEvent(var deviceList: MutableList<DeviceBean.DeviceInfo>)
