/*
 * Walks through registration, login, password reset, logout, token expiry, the about page and
 * feedback by acting on the app's own screens under Robolectric. Accounts and SMS codes come from
 * StandIn. Tests mix view clicks with StandIn.waitFor so asynchronous replies can land, then check
 * toasts, the next started activity, UserPrefs and shown dialogs. tearDown calls Ui.closeAll after
 * every test.
 */
package com.cydetra.hbx.pro.wear.ui

import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.settings.UserPrefs
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.ui.activity.MainActivity
import com.cydetra.hbx.pro.wear.ui.activity.SplashAdActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserRegisterActivity
import com.cydetra.hbx.pro.wear.ui.fragment.RegisterStepOneFragment
import com.cydetra.hbx.pro.wear.ui.fragment.RegisterStepTwoFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The account jobs, through the app's screens.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun aRecreatedRegisterScreenShowsOneStep() {
        val steps = Ui.fragmentsWhenRecreated(UserRegisterActivity::class.java)
        // Recreation leaves three step fragments, of which only one is visible.
        assertEquals(3, steps.size)
        assertEquals(1, steps.count { !it.isHidden })
    }

    @Test
    fun registerWithAnotherCountryThenLogIn() {
        val login = Ui.open(UserLoginActivity::class.java)
        Ui.agreePolicy()
        Ui.tap(login, R.id.tv_toolbar_right_text)
        val register = Ui.openNext() as FragmentActivity
        val one = register.supportFragmentManager.findFragmentByTag(RegisterStepOneFragment::class.java.simpleName)!!.requireView()
        one.findViewById<View>(R.id.tv_toolbar_right_text).performClick()
        // Going on with no phone entered is refused with this error on the til_password layout.
        assertEquals("*请输入正确的手机号码", one.findViewById<TextInputLayout>(R.id.til_password).error)

        one.findViewById<View>(R.id.click_consumer_rly).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // Filtering the country list by 852 and clicking item 0 picks the first match; the later
        // check confirms that country_code became 852.
        picker.findViewById<EditText>(R.id.search_edt).setText("852")
        picker.findViewById<ListView>(R.id.country_dialog_lv).let { it.performItemClick(it, 0, 0) }
        val mobile = StandIn.newMobile()
        one.findViewById<EditText>(R.id.et_register_phone).setText(mobile)
        one.findViewById<View>(R.id.tv_toolbar_right_text).performClick()
        val two = register.supportFragmentManager.findFragmentByTag(RegisterStepTwoFragment::class.java.simpleName)!!
        // Step two is shown only after the code request is answered, so this waits for it.
        StandIn.waitFor { !two.isHidden }
        assertEquals(mobile, two.requireView().findViewById<TextView>(R.id.tv_send_number).text.toString())
        assertEquals("852", (register as UserRegisterActivity).getRegisterInfo().country_code)

        // The code field is child 1 of the smsCodeView group.
        val code = two.requireView().findViewById<View>(R.id.smsCodeView).let { (it as android.view.ViewGroup).getChildAt(1) as EditText }
        Ui.type(register, R.id.et_user_name, "Dad")
        Ui.type(register, R.id.et_user_pwd, "secret123")
        Ui.type(register, R.id.et_user_pwd_again, "secret123")
        // Picks a code that differs from the real one (1111 when the real code is 0000, otherwise
        // 0000), so the first attempt must be refused.
        code.setText(if (StandIn.smsCode(mobile) == "0000") "1111" else "0000")
        Ui.tap(register, R.id.btn_register)
        StandIn.waitFor { Ui.toast() == "验证码错误" }
        code.setText(StandIn.smsCode(mobile))
        Ui.tap(register, R.id.btn_register)
        // On success the register screen finishes, and the toast is read after that.
        StandIn.waitFor { register.isFinishing }
        assertEquals("注册成功", Ui.toast())

        Ui.logIn(login, mobile)
        assertTrue(Ui.openNext() is MainActivity)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() {
        val login = Ui.open(UserLoginActivity::class.java)
        Ui.logIn(login, StandIn.newAccount("Mum"), "wrong-password")
        StandIn.waitFor { Ui.toast() == "密码错误" }
        // A refused login should start no further screen.
        assertEquals(null, Ui.next())
    }

    @Test
    fun resetForgottenPasswordThenLogInWithIt() {
        val mobile = StandIn.newAccount("Dad")
        val login = Ui.open(UserLoginActivity::class.java)
        Ui.agreePolicy()
        Ui.tap(login, R.id.tv_forgot_pwd)
        val reset = Ui.openNext()
        Ui.type(reset, R.id.et_mobile, mobile)
        Ui.tap(reset, R.id.tv_find_pwd_code)
        var code = ""
        // smsCode throws until the backend holds a code for this phone (getString on a missing key
        // throws JSONException), and runCatching turns each failure into another poll.
        StandIn.waitFor { runCatching { code = StandIn.smsCode(mobile) }.isSuccess }
        Ui.type(reset, R.id.et_SmsCode, code)
        Ui.type(reset, R.id.et_NewPassword_1, "newsecret1")
        Ui.type(reset, R.id.et_NewPassword_2, "newsecret1")
        Ui.tap(reset, R.id.btn_modify_password)
        StandIn.waitFor { reset.isFinishing }
        assertEquals("密码修改成功", Ui.toast())

        Ui.logIn(login, mobile, "newsecret1")
        assertTrue(Ui.openNext() is MainActivity)
    }

    @Test
    fun mineTabShowsTheUserAndLogOutAsksForLoginNextStart() {
        UserPrefs.first_fix = false
        val main = Ui.mainWithWatch()
        assertEquals("Dad", main.findViewById<TextView>(R.id.tv_user_name).text.toString())
        Ui.tap(main, R.id.btn_logout)
        // Logout counts as done once the next started activity is the login screen.
        StandIn.waitFor { Ui.next()?.component?.className == UserLoginActivity::class.java.name }

        Ui.open(SplashAdActivity::class.java)
        assertTrue(Ui.openNext() is UserLoginActivity)
    }

    @Test
    fun switchUserOnTheNoWatchPageAsksForLoginNextStart() {
        UserPrefs.first_fix = false
        Ui.logIn(Ui.open(UserLoginActivity::class.java), StandIn.newAccount("Dad"))
        val main = Ui.openNext()
        Ui.tap(main, R.id.tv_switch_user)
        assertTrue(Ui.openNext() is UserLoginActivity)
        // The token is cleared asynchronously, so the test waits after the login screen has
        // started.
        StandIn.waitFor { UserPrefs.token.isEmpty() }

        Ui.open(SplashAdActivity::class.java)
        assertTrue(Ui.openNext() is UserLoginActivity)
    }

    @Test
    fun tokenNoLongerAcceptedShowsTheDialogOnceAndGoesBackToLogin() {
        UserPrefs.first_fix = false
        Ui.mainWithWatch()
        Ui.closeAll()
        // Logging the token out on the backend leaves it in UserPrefs but refused by the server on
        // the app's next requests.
        StandIn.post("logout", JSONObject(), UserPrefs.token)
        Ui.open(SplashAdActivity::class.java)
        Ui.openNext()
        // the main screen's first requests all fail on the token
        StandIn.waitFor { tokenDialogs().isNotEmpty() }
        // The pause and extra idle let later failing requests finish, so a count of 1 shows they
        // did not open a second dialog.
        Thread.sleep(500)
        Ui.idle()
        assertEquals(1, tokenDialogs().size)

        val confirm = ArrayList<View>()
        // The dialog's confirm button is found by its text and clicked.
        tokenDialogs()[0].window!!.decorView.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT)
        confirm[0].performClick()
        Ui.idle()
        assertTrue(Ui.openNext() is UserLoginActivity)
        assertEquals("", UserPrefs.token)
    }

    @Test
    fun aboutShowsTheVersionAndOpensBothDocuments() {
        Ui.tap(Ui.mainWithWatch(), R.id.ll_about_us)
        val about = Ui.openNext()
        assertEquals("v1.0.17", about.findViewById<TextView>(R.id.tv_app_version).text.toString())
        val loaded = listOf(R.id.tv_privacy_policy, R.id.tv_service_agreement).map {
            Ui.tap(about, it)
            shadowOf(Ui.openNext().findViewById<WebView>(R.id.wv_privacy_policy)).lastLoadedUrl
        }
        // Both documents load from StandIn.url, at the privacy and agreement paths.
        assertEquals(listOf(StandIn.url + "privacy", StandIn.url + "agreement"), loaded)
    }

    @Test
    fun feedbackRefusesAnEmptyTextAndAcknowledgesAText() {
        Ui.tap(Ui.mainWithWatch(), R.id.ll_feedback)
        val feedback = Ui.openNext()
        Ui.tap(feedback, R.id.iv_toolbar_icon)
        assertEquals("反馈内容不能为空", Ui.toast())
        Ui.type(feedback, R.id.et_feed_back, "The watch's battery lasts a day.")
        Ui.tap(feedback, R.id.iv_toolbar_icon)
        // Advances the paused main looper by three seconds, so tasks posted with delays up to that
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("反馈成功！", Ui.toast())
        assertTrue(feedback.isFinishing)
    }

    /**
     * getShownDialogs also lists dialogs dismissed since, so only dialogs still showing and
     * containing the token-expiry text count.
     */
    private fun tokenDialogs() = ShadowDialog.getShownDialogs().filter { dialog ->
        dialog.isShowing && ArrayList<View>().also {
            dialog.window!!.decorView.findViewsWithText(it, "登录已失效，请重新登录", View.FIND_VIEWS_WITH_TEXT)
        }.isNotEmpty()
    }
}
