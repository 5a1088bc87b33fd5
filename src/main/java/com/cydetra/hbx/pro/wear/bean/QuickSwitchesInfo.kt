package com.cydetra.hbx.pro.wear.bean

/**
 * The watch's eight quick switches, each "1" on or "0" off.
 */
class QuickSwitchesInfo(
    var strange_call: String = "0",
    var flow_control: String = "0",
    var reserved_power: String = "0",
    var call_location: String = "0",
    var no_shutdown: String = "0",
    var auto_answer: String = "0",
    var power_saving_mode: String = "0",
    var auto_delete: String = "0"
)
