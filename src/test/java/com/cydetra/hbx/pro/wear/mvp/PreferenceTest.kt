/*
 * Checks that user info written through UserPrefs reads back through a Preference delegate under
 * the user_info key, with the same id and phone. It also checks that clearLoginData leaves both
 * user info and token as empty strings.
 */
package com.cydetra.hbx.pro.wear.mvp

import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.utils.Preference
import com.cydetra.hbx.pro.wear.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun keepsUserInfoUntilLoginDataIsCleared() {
        UserPrefs.token = "t1"
        UserPrefs.userInfo = LoginInfoBean.UserInfo("10001", "Dad", "8613900000000")

        val stored: LoginInfoBean.UserInfo by Preference("user_info", LoginInfoBean.UserInfo())
        assertEquals("10001", stored.user_id)
        assertEquals("8613900000000", stored.user_phone)

        // After clearing, user_id and token read as empty strings, not null.
        UserPrefs.clearLoginData()
        assertEquals("", UserPrefs.userInfo.user_id)
        assertEquals("", UserPrefs.token)
    }
}
