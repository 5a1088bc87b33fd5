package com.cydetra.hbx.pro.wear.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.callback2.PairListener
import java.util.concurrent.TimeUnit

/**
 * Entry of an SMS code: a title, the code field (4 digits) and an action to send the code again,
 * which counts down while a new code cannot be asked for yet.
 */
class SmsCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val codeView = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(4))
        imeOptions = EditorInfo.IME_ACTION_DONE
        gravity = Gravity.CENTER
        textSize = 24f
    }
    private val actionView = TextView(context).apply {
        gravity = Gravity.END
        setPadding(0, 16, 0, 16)
    }
    private var timer: CountDownTimer? = null

    /** Is called with the code when the user is done typing it. */
    fun interface OnActionDoneClickListener {
        fun onActionDone(code: String)
    }

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(codeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(actionView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The code typed so far. */
    val code: String?
        get() = codeView.text?.toString()

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun setActionText(text: String) {
        actionView.text = text
    }

    /** A checked action is counting down and shows greyed out. */
    fun setActionCheckStatus(checked: Boolean) {
        actionView.isSelected = checked
        actionView.setTextColor(if (checked) Color.GRAY else Color.parseColor("#3F7FE0"))
    }

    fun setOnActionClickListener(listener: View.OnClickListener) {
        actionView.setOnClickListener(listener)
    }

    fun setOnActionDoneClickListener(listener: OnActionDoneClickListener) {
        codeView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) listener.onActionDone(code ?: "")
            false
        }
    }

    /** Shakes the code field to show that the code is wrong or missing. */
    fun shake() {
        codeView.startAnimation(TranslateAnimation(-12f, 12f, 0f, 0f).apply {
            duration = 60
            repeatCount = 4
        })
    }

    /**
     * Counts down from time: the listener hears the time left each second, then onReset.
     */
    fun startCountDown(time: Long, unit: TimeUnit, listener: PairListener) {
        stopCountDown()
        val total = unit.toSeconds(time).toInt()
        timer = object : CountDownTimer(unit.toMillis(time), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                listener.onRangeChanged(total, ((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() {
                listener.onReset()
            }
        }.start()
    }

    fun stopCountDown() {
        timer?.cancel()
        timer = null
    }
}
