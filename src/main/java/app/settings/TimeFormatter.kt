/*
 * Turns alarm settings into display text. Epoch timestamps in seconds, alone or as "begin,end"
 * pairs, become HH:mm strings, and comma-separated weekday numbers become Chinese day names. All
 * time methods share one HH:mm formatter that uses the default locale and time zone, so the output
 * depends on the device's zone. Empty input gives an empty string, and a non-numeric time part
 * throws NumberFormatException from toLong.
 */
package app.settings

import app.util.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间格式化
 */
object TimeFormatter {

    val MODE_NONE = 0
    val MODE_DEFAULT = 0

    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    var repeatOn = 1
    var enabledFlag=1

    private val weekNames = mapOf(
        1 to "周一",
        2 to "周二",
        3 to "周三",
        4 to "周四",
        5 to "周五",
        6 to "周六",
        7 to "周日"
    )

    fun formatEndTime(alarmTime: String): String {
        var timeStr = ""
        if (alarmTime.isNotEmpty()) {
            val times = alarmTime.split(",")
            if (times.size >= 2) {
                // The second field is in seconds and is multiplied by 1000 for the millisecond
                // Date; a value of zero leaves the result empty.
                val hour2 = times[1].toLong()
                if (hour2 != 0L) {
                    timeStr = "${timeFormat.format(Date(hour2 * 1000))}"
                }
            }
        }
        return timeStr
    }

    fun formatBeginTime(alarmTime: String): String {
        var timeStr = ""
        if (alarmTime.isNotEmpty()) {
            val times = alarmTime.split(",")
            if (times.size >= 2) {
                val hour1 = times[0].toLong()
                // A begin value of zero is treated as unset and gives an empty string.
                if (hour1 != 0L) {
                    timeStr = "${timeFormat.format(Date(hour1 * 1000))}"
                }
            }
        }
        return timeStr
    }

    /**
     * 时间转换：单个时间或"开始,结束"时间段
     */
    fun formatAlarmTime(alarmTime: String): String {
        var timeStr = ""
        if (alarmTime.isNotEmpty()) {
            val times = alarmTime.split(",")
            // split always returns at least one part, so size 1 means a lone timestamp; in UTC,
            // "28800,61200" gives "08:00 - 17:00".
            when (times.size) {
                1 -> {
                    val date = Date(alarmTime.toLong() * 1000)
                    timeStr = timeFormat.format(date)
                }

                else -> if (times.size >= 2) {
                    val hour1 = times[0].toLong()
                    // A trailing comma, as in "28800,", leaves a blank second part, so only the
                    // begin time is shown.
                    if (times[1].isEmpty()) {
                        val date = Date(hour1 * 1000)
                        timeStr = timeFormat.format(date)
                    } else {
                        val hour2 = times[1].toLong()
                        timeStr =
                            "${timeFormat.format(Date(hour1 * 1000))} - ${timeFormat.format(
                                Date(hour2 * 1000)
                            )}"
                    }
                }
            }
        }
        return timeStr
    }

    fun formatWeekDays(week: String): String {
        var result = ""
        if (week.isNotEmpty()) {
            //1,2,3,4,5,6,7表示每天
            if (week.contains("1")&&week.contains("2")&&week.contains("3")&&week.contains("4")&&week.contains("5")&&week.contains("6")&&week.contains("7")){
                return "每天"
            }
            if (week.contains("1") && week.contains("2") && week.contains("3") && week.contains("4") && week.contains("5") && !week.contains("6") && !week.contains("7")) {
                return "周一至周五"
            }

            // Any other set is joined with "、", so "1,3" gives "周一、周三".
            val sb = StringBuilder()
            for (item in week.split(",")) {
                if (item.isEmpty()) continue
                if (sb.isNotEmpty()) sb.append("、")
                // An item that is not a number makes the whole call return an empty string.
                sb.append(try {  weekNames[item.toInt()] } catch (ex: Exception) { return "" })
            }
            LogUtils.log("getWeekDays: " + sb.toString())
            result = sb.toString()
        }
        return result
    }
}
