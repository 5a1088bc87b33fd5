package com.cydetra.hbx.pro.wear.ui.activity

/**
 * The watch's reminders: the schedule list of ClassTimeActivity, under its own title.
 */
class ScheduleActivity : ClassTimeActivity() {

    override val listTitle = "日程提醒"
}
