package com.cydetra.hbx.pro.wear.bean

/**
 * Timed power: each state is 1 on or 0 off, each time a timestamp.
 */
class TimingSwitchInfo(
    var poweron_state: Int,
    var poweron_time: String,
    var shutdown_state: Int,
    var shutdown_time: String
)
