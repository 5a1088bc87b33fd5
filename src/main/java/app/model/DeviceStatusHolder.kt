package app.model

import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo

/**
 * Wraps one DeviceStatusInfo. The reference cannot be reassigned after construction.
 */
class DeviceStatusHolder(val deviceStatusInfo: DeviceStatusInfo)
