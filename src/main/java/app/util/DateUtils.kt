package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times from the server are Unix timestamps in seconds; these turn them into text and back.
 */
object DateUtils {

    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    const val DATE_FORMATSHORT = "yyyy-MM-dd"

    /** The date of a timestamp in seconds, written in pattern; "" when it is not a number. */
    fun getDate(seconds: String, pattern: String): String =
        formatTimestamp(seconds, SimpleDateFormat(pattern, Locale.getDefault()))

    /**
     * "" when the timestamp is not a number.
     */
    fun formatTimestamp(seconds: String, format: SimpleDateFormat): String {
        return seconds.toLongOrNull()?.let { formatTimestamp(it, format) } ?: ""
    }

    fun formatTimestamp(seconds: Long, format: SimpleDateFormat): String {
        return format.format(Date(seconds * 1000))
    }

    /**
     * The timestamp in seconds of a time written in format; "" when it does not parse.
     */
    fun toTimestamp(text: String, format: SimpleDateFormat): String {
        return try {
            (format.parse(text)!!.time / 1000).toString()
        } catch (e: Exception) {
            ""
        }
    }
}
