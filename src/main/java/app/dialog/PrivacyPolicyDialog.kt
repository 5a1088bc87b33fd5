/*
 * Shows the first-start consent dialog. Each of its four views passes a tap to the one listener
 * given to setListener, and taps made before a listener is set do nothing.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.cydetra.hbx.pro.wear.R

/**
 * Asks, at the first start, to agree to the user agreement and privacy policy, which it links to.
 */
class PrivacyPolicyDialog(context: Context) : Dialog(context) {

    interface PrivacyPolicyListener {
        fun onAgree()
        fun onDisagree()
        fun onUserAgreementClick()
        fun onPrivacyPolicyClick()
    }

    private var listener: PrivacyPolicyListener? = null

    init {
        setContentView(R.layout.dialog_privacy_policy)
        // Back and outside touches cannot close it, and no click closes it either, so the listener
        // has to dismiss it.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener { listener?.onUserAgreementClick() }
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener { listener?.onPrivacyPolicyClick() }
        findViewById<Button>(R.id.btn_agree).setOnClickListener { listener?.onAgree() }
        findViewById<Button>(R.id.btn_disagree).setOnClickListener { listener?.onDisagree() }
    }

    fun setListener(listener: PrivacyPolicyListener) {
        this.listener = listener
    }
}
