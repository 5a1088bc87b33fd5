package com.cydetra.hbx.pro.wear.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cydetra.hbx.pro.wear.R

/**
 * Holds a screen's content, and shows an error message in its place when loading failed; a tap on
 * the message asks to retry (the activity's click listener).
 */
class MultipleStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val errorView = TextView(context).apply {
        setText(R.string.error_view_hint)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showError() {
        showOnly(errorView)
    }

    fun showContent() {
        showOnly(null)
    }

    private fun showOnly(statusView: View?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child == errorView) {
                if (statusView == errorView) View.VISIBLE else View.GONE
            } else {
                if (statusView == null) View.VISIBLE else View.GONE
            }
        }
    }
}
