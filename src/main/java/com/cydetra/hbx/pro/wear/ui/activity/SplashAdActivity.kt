package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity

/**
 * The launcher: the splash picture, then the guide on the first start, the main screen when a
 * login is kept, else the login screen.
 */
class SplashAdActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_splash_ad

    override fun initView() {
    }

    override fun initData() {
    }

    override fun start() {
        next()
    }

    /** Leaves the splash for the screen the app starts on. */
    private fun next() {
        val target = when {
            UserPrefs.first_fix -> AppGuideActivity::class.java
            UserPrefs.token.isNotEmpty() -> MainActivity::class.java
            else -> UserLoginActivity::class.java
        }
        startActivity(Intent(this, target))
        finish()
    }
}
