/*
 * Shows three local images in a BGABanner sized to the screen as a first-run guide. When the user
 * taps enter or skip, it clears UserPrefs.first_fix, opens UserLoginActivity and closes itself.
 * start does all the work through processLogic.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import android.util.DisplayMetrics
import android.widget.ImageView
import app.settings.UserPrefs
import app.util.LogUtils
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity

class AppGuideActivity: BaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_app_guide
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun start() {

        processLogic()
    }


    fun processLogic(){
        // The delegate runs for either view id, so the enter button and the skip text lead to the
        // same login path.
        findViewById<BGABanner>(R.id.banner_guide).setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip,
            BGABanner.GuideDelegate {
                //禁用用户引导标志位
                UserPrefs.first_fix = false
                val intent = Intent(this, UserLoginActivity::class.java)
                startActivity(intent)
                // Finishing takes the guide off the back stack, so Back from the login screen does
                // not return here.
                finish()
            })

        val displayMetrics = DisplayMetrics()
        val windowManager = windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val widthPixels = displayMetrics.widthPixels //获得手机的宽度
        val heightPixels = displayMetrics.heightPixels

        LogUtils.log("processLogic: widthPixels=" + widthPixels + ", heightPixels=" + heightPixels)

        // The screen width and height are the upper bound and 320x640 the lower bound for decoding
        // the drawables.
        val designScaleConfig = BGALocalImageSize(widthPixels, heightPixels, 320.0f, 640.0f)
        // CENTER_CROP fills each page and trims any overflow. Pages appear in the order the
        // drawables are listed.
        findViewById<BGABanner>(R.id.banner_guide).setData(designScaleConfig, ImageView.ScaleType.CENTER_CROP,
            R.drawable.guide_test_01, R.drawable.guide_test_02, R.drawable.guide_test_03)

    }
}
