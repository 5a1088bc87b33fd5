/*
 * Starts the app from SplashAdActivity and checks where it goes. On a first start it shows the
 * guide, then login with a privacy dialog; once an account has logged in, it goes straight to the
 * main screen.
 */
package com.cydetra.hbx.pro.wear.ui

import android.widget.TextView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.ui.activity.AppGuideActivity
import com.cydetra.hbx.pro.wear.ui.activity.MainActivity
import com.cydetra.hbx.pro.wear.ui.activity.SplashAdActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start, from the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun firstStartShowsGuideThenLoginWithPrivacyConsent() {
        Ui.open(SplashAdActivity::class.java)
        // With no login yet, the splash screen opens the guide.
        val guide = Ui.openNext()
        assertTrue(guide is AppGuideActivity)
        Ui.tap(guide, R.id.tv_guide_skip)
        val login = Ui.openNext()
        assertTrue(login is UserLoginActivity)
        // The privacy dialog is the latest one shown on the login screen.
        assertTrue("the privacy consent is asked", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun startAfterLoginGoesToMainWithTheWatches() {
        val mobile = StandIn.newAccount("Dad")
        val watch = StandIn.bindWatch(mobile)
        Ui.open(SplashAdActivity::class.java)
        Ui.tap(Ui.openNext(), R.id.tv_guide_skip)
        assertTrue(Ui.logInWithWatch(mobile, Ui.openNext()) is MainActivity)

        // A second start, with the login kept, skips both guide and login.
        Ui.open(SplashAdActivity::class.java)
        val main = Ui.openNext()
        assertTrue("no guide or login again", main is MainActivity)
        // The home card shows the bound watch's IMEI.
        assertEquals(watch.getString("imei"), main.findViewById<TextView>(R.id.tv_serial_number).text.toString())
    }
}
