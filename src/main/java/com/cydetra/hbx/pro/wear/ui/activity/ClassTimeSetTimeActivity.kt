/*
 * Lets the user pick a start and end time of day on four cyclic wheels and returns them as a
 * "begin,end" string of epoch seconds. initView parses any incoming string into beginTime and
 * endTime, and start() reads those fields to position the wheels, so the parse must happen first.
 * On save, the wheel values are placed on 2 January 1970 in the default time zone and compared.
 * Only an end strictly later than the start is returned with RESULT_OK.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.app.Activity
import android.content.Intent
import com.dialogs.alert.AlertDialogHelper
import com.cydetra.hbx.pro.wear.view.wheel.adapter.NumericWheelAdapter
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_classtime_settime.*
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 上课时间设置
 */
class ClassTimeSetTimeActivity : BaseActivity() {
    /**
     * Epoch seconds; stays 0 when no usable value arrives, which start() shows as local midnight
     * of the epoch.
     */
    private var beginTime: Long = 0
    private var endTime: Long = 0
    private var alarm_time: String? = ""

    override fun layoutId(): Int {
        return R.layout.activity_classtime_settime
    }

    override fun initView() {
        toolbarView.showToolbarTitle("上课时间")
        toolbarView.showToolbarRightIcon(R.mipmap.saves)
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onRightIconClick() {
                // Wheel indices equal hour and minute values because both adapters start at 0. Day
                // 2 keeps results non-negative in zones up to UTC+14, whereas day 1 at 00:00 in
                // UTC+8 would give -28800.
                val calBegin = GregorianCalendar(1970, 0, 2, wv_hour_begin.currentItem, wv_minute_begin.currentItem)
                beginTime = calBegin.timeInMillis / 1000

                val calEnd = GregorianCalendar(1970, 0, 2, wv_hour_end.currentItem, wv_minute_end.currentItem)
                endTime = calEnd.timeInMillis / 1000
                // Equal times are rejected too, e.g. 08:30 to 08:30.
                if (beginTime >= endTime) {
                    AlertDialogHelper.create(this@ClassTimeSetTimeActivity, getString(R.string.classtime_time_error), null).show()
                } else {
                    val intent = Intent()
                    // Same comma-separated seconds format that initView parses.
                    intent.putExtra("INTENT_KEY_CLASSTIME_ALARM_TIME", (beginTime.toString() + "," + endTime))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            override fun onBackClick() {
                finish()
            }

            override fun onRightTextClick() {

            }

        })

        // A non-numeric part makes toLong throw; an empty end part leaves endTime at 0.
        alarm_time = intent.getStringExtra("INTENT_KEY_CLASSTIME_ALARM_TIME")
        if (alarm_time != null && alarm_time!!.length > 0) {
            val times = alarm_time!!.split(",")
            if (times.size >= 2) {
                beginTime = times[0].toLong()
                if (times[1].length > 0) {
                    endTime = times[1].toLong()
                }
            }
        }
    }

    override fun initData() {

    }

    override fun start() {
        // Seconds back to milliseconds; Calendar.getInstance uses the same default zone as the
        // save path, so hours round-trip.
        val beginDate = Date(beginTime * 1000)
        val endDate = Date(endTime * 1000)
        val calBegin = Calendar.getInstance()
        calBegin.time = beginDate
        val calEnd = Calendar.getInstance()
        calEnd.time = endDate

        wv_hour_begin.viewAdapter = NumericWheelAdapter(this@ClassTimeSetTimeActivity, 0, 23)
        wv_hour_begin.currentItem = calBegin.get(Calendar.HOUR_OF_DAY)
        wv_hour_begin.visibleItems = 3
        wv_hour_begin.isCyclic = true

        wv_minute_begin.viewAdapter = NumericWheelAdapter(this@ClassTimeSetTimeActivity, 0, 59)
        wv_minute_begin.currentItem = calBegin.get(Calendar.MINUTE)
        wv_minute_begin.visibleItems = 3
        wv_minute_begin.isCyclic = true

        wv_hour_end.viewAdapter = NumericWheelAdapter(this@ClassTimeSetTimeActivity, 0, 23)
        wv_hour_end.currentItem = calEnd.get(Calendar.HOUR_OF_DAY)
        wv_hour_end.visibleItems = 3
        wv_hour_end.isCyclic = true

        wv_minute_end.viewAdapter = NumericWheelAdapter(this@ClassTimeSetTimeActivity, 0, 59)
        wv_minute_end.currentItem = calEnd.get(Calendar.MINUTE)
        wv_minute_end.visibleItems = 3
        wv_minute_end.isCyclic = true

    }

}
