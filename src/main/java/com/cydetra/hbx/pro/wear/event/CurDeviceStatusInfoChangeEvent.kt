/*
 * Wraps a DeviceStatusInfo in an event type, read-only after construction.
 */
package com.cydetra.hbx.pro.wear.event

import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo

class CurDeviceStatusInfoChangeEvent(val deviceStatusInfo: DeviceStatusInfo)
