/*
 * Chooses the title and the page from one flag read in initView; initData and start do nothing.
 * The page is loaded from RetrofitManager.baseUrl with a fixed path added to it.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.webkit.WebView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

/**
 * Shows a document of the backend's: the privacy policy (extra "type" 1) or the user agreement (0).
 */
class PrivacyPolicyActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_privacy_policy

    override fun initView() {
        // Any value other than 1, including a missing extra, shows the user agreement.
        val privacy = intent.getIntExtra("type", 0) == 1
        findViewById<ToolBarView>(R.id.toolbarView).apply {
            showToolbarTitle(if (privacy) R.string.privacy_policy else R.string.user_agreement)
            setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
                override fun onBackClick() = finish()
                override fun onRightTextClick() {}
                override fun onRightIconClick() {}
            })
        }
        // The path is appended to baseUrl as it is, so the page address is correct only when
        // baseUrl ends with a slash.
        findViewById<WebView>(R.id.wv_privacy_policy).loadUrl(RetrofitManager.baseUrl + if (privacy) "privacy" else "agreement")
    }

    override fun initData() {
    }

    override fun start() {
    }
}
