package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import android.widget.FrameLayout
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.dm.sdk.ads.splash.SplashAD
import com.dm.sdk.ads.splash.SplashAdListener
import com.dm.sdk.common.util.AdError

/**
 * The launcher: the splash picture with the splash ad over it, then, once the ad is dismissed or
 * skipped or there is none, the guide on the first start, the main screen when a login is kept,
 * else the login screen.
 */
class SplashAdActivity : BaseActivity(), SplashAdListener {

    override fun layoutId(): Int = R.layout.activity_splash_ad

    override fun initView() {
    }

    /** The splash, up while its ad shows, takes no app events (a stale login is the next screen's). */
    override fun useEventBus(): Boolean = false

    override fun initData() {
    }

    override fun start() {
        SplashAD(this, AD_APP_ID, AD_POSITION_ID, this, AD_TIMEOUT_MS)
            .fetchAndShowIn(findViewById<FrameLayout>(R.id.splash_container))
    }

    override fun onNoAd(error: AdError) = next()

    override fun onAdDismissed() = next()

    override fun onAdLoaded(expireTime: Long) {}

    override fun onAdClicked() {}

    override fun onAdPresent() {}

    override fun onAdFilled() {}

    /** Leaves the splash for the screen the app starts on. */
    private fun next() {
        if (isFinishing) return
        val target = when {
            UserPrefs.first_fix -> AppGuideActivity::class.java
            UserPrefs.token.isNotEmpty() -> MainActivity::class.java
            else -> UserLoginActivity::class.java
        }
        startActivity(Intent(this, target))
        finish()
    }

    companion object {
        /** The app's key and its splash position at the ad server. */
        private const val AD_APP_ID = "wear-app"
        private const val AD_POSITION_ID = "wear-splash"
        private const val AD_TIMEOUT_MS = 3000
    }
}
