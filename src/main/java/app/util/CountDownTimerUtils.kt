package app.util

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down on a "get code" text: it shows the seconds left and cannot be tapped until the time
 * is up.
 */
class CountDownTimerUtils(
    private val textView: TextView,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView.isClickable = false
        textView.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
    }

    override fun onFinish() {
        textView.isClickable = true
        textView.text = "重新获取"
    }
}
