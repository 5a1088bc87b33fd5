/*
 * Collects feedback text and uses the toolbar's right icon as the submit action. Empty input shows
 * a hint toast. Any other input shows a success toast after three seconds and then closes the
 * screen.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.os.Handler
import android.text.TextUtils
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : BaseActivity() {

    override fun layoutId(): Int {
       return R.layout.activity_feed_back;
    }

    override fun initData() {

    }

    override fun initView() {
        toolbarView.showToolbarTitle("用户反馈")
        toolbarView.showToolbarRightIcon(R.drawable.action_button_feed_back)
        toolbarView.setOnComponentClickListenter(object :ToolBarView.OnComponentClickListenter{
            override fun onBackClick() {

                finish()
            }

            override fun onRightTextClick() {

            }


            override fun onRightIconClick() {
                val value = et_feed_back.text.toString()
                // The trim predicate it <= ' ' also strips control characters, so input made only
                // of spaces, tabs or newlines counts as empty.
                if (TextUtils.isEmpty(value.trim { it <= ' ' })) {
                    Toaster.showShort(R.string.dialog_hint_feed_back_empty)
                  return
                }

                // Each press that passes the check posts its own runnable, which fires 3000 ms
                // later to show the toast and finish.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        Toaster.showShort("反馈成功！")
                        finish()
                    }
                }, 3000)
            }
        })



    }

    override fun start() {

    }



}
