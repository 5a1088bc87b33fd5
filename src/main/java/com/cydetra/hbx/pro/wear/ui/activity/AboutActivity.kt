/*
 * Shows the About screen. It sets the toolbar title, wires the back button to close the activity
 * and fills in the version label. It also opens PrivacyPolicyActivity from two entries that differ
 * only in the "type" extra.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

class AboutActivity: BaseActivity(){
    override fun layoutId(): Int {
        return R.layout.layout_about_us
    }

    override fun initView() {

        // The toolbar is looked up again on the next line; both lookups use the same view id.
        findViewById<ToolBarView>(R.id.toolbarView).showToolbarTitle("关于我们")

        findViewById<ToolBarView>(R.id.toolbarView).setOnComponentClickListenter(object: ToolBarView.OnComponentClickListenter{
            override fun onBackClick() {
                finish()
            }

            // The right icon and right text have no action on this screen, so their clicks do
            // nothing.
            override fun onRightIconClick() {}
            override fun onRightTextClick() {}
        })

    }

    override fun initData() {

    }

    override fun start() {

        // Fixed string in code; changing the shown version means editing it here.
        findViewById<TextView>(R.id.tv_app_version).text = "v1.0.17"

        //隐私协议
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener { v: View? ->
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            // The "type" extra tells PrivacyPolicyActivity which document to show: 1 for the
            // privacy policy.
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        //服务协议
        findViewById<TextView>(R.id.tv_service_agreement).setOnClickListener { v: View? ->
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            // 0 for the service agreement. Both entries open the same activity.
            intent.putExtra("type", 0)
            startActivity(intent)
        }
    }

}
