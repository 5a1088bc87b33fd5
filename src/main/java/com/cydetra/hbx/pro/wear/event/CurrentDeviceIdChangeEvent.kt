package com.cydetra.hbx.pro.wear.event

/**
 * Posted when the user picks another watch as the current one.
 */
class CurrentDeviceIdChangeEvent
