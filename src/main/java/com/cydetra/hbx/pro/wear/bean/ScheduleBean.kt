package com.cydetra.hbx.pro.wear.bean

import java.io.Serializable

/**
 * The watch's class times.
 */
class ScheduleBean {

    /**
     * alarm_id "-1" for a new one; alarm_time "start,end" as timestamps; week the days "1" to
     * "7" joined by commas.
     */
    class ScheduleInfo(
        var alarm_id: String = "-1",
        var alarm_time: String = "",
        var content: String = "",
        var status: Int = 0,
        var week: String = ""
    ) : Serializable

    /**
     * The id the server gave a saved class time.
     */
    class ScheduleIds(var alarm_id: String = "")
}
