/*
 * Drives a password-reset screen. The code button checks the phone number, asks the presenter for
 * an SMS code and starts a 60-second countdown on that button. The submit button checks the phone
 * number, the code and both password fields, then asks the presenter to change the password. The
 * presenter reports back through the view callbacks, and only the success callback does anything.
 * The countdown field is shared between the code-button handler and onDestroy.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.RegisterInfo
import com.cydetra.hbx.pro.wear.mvp.contract.RegisterContract
import com.cydetra.hbx.pro.wear.mvp.presenter.RegisterPresenter
import app.util.CountDownTimerUtils
import app.util.StringUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

class ForgotPwdActivity : BaseMvpActivity<RegisterContract.View, RegisterContract.Presenter>(),
    RegisterContract.View {

    /**
     * Holds the countdown started by the latest code request so that onDestroy can cancel it; it
     * stays null until the code button is pressed with a valid number.
     */
    private var countDownTimerGetCode: CountDownTimerUtils? = null


    override fun initView() {
        super.initView()
        findViewById<ToolBarView>(R.id.toolbarView).showToolbarTitle("忘记密码")
        // Only back is wired, and it closes the screen; right-text and right-icon clicks are
        // ignored.
        findViewById<ToolBarView>(R.id.toolbarView).setOnComponentClickListenter(object :
            ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextClick() {
            }

            override fun onRightIconClick() {
            }


        })

        findViewById<TextView>(R.id.tv_find_pwd_code).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The input is trimmed before the checks, so a number typed with surrounding
                // spaces is sent without them.
                val phoneTmp = findViewById<EditText>(R.id.et_mobile).text.trim().toString()

                if (TextUtils.isEmpty(phoneTmp)) {
                    Toaster.showShort(R.string.phone_number_cannot_be_empty)
                    return
                }
                // The length test and the format test share one message; the length test rejects
                // one-character input before the phone-number check runs.
                if (phoneTmp.length < 2 || !StringUtils.isPhoneNumber(phoneTmp)) {
                    Toaster.showShort(R.string.contact_phone_must_long_than_2_and_valid)
                    return
                }
                // The request always uses country code 86, type 1 and account_source 0; only the
                // mobile number comes from the user.
                val info = RegisterInfo()
                info.account_source = 0
                info.country_code = "86"
                info.mobile = phoneTmp
                info.type = 1
                presenter?.requestCode(info)

                // The countdown starts as soon as the request is handed to the presenter, without
                // waiting for its result: 60000 ms in 1000 ms ticks gives 60 steps on the code
                // button.
                countDownTimerGetCode = CountDownTimerUtils(
                    findViewById<TextView>(R.id.tv_find_pwd_code),
                    60000L,
                    1000L
                )
                countDownTimerGetCode?.start()
            }
        })
        findViewById<Button>(R.id.btn_modify_password).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                val phoneTmp = findViewById<EditText>(R.id.et_mobile).text.trim().toString()
                val passwordTmp = findViewById<EditText>(R.id.et_NewPassword_1).text.trim().toString()
                val password2Tmp = findViewById<EditText>(R.id.et_NewPassword_2).text.trim().toString()
                val SmsCodeTmp = findViewById<EditText>(R.id.et_SmsCode).text.trim().toString()

                // The checks run in a fixed order and stop at the first failure, so only one
                // message shows: phone first, then SMS code, then passwords.
                if (TextUtils.isEmpty(phoneTmp)) {
                    Toaster.showShort(R.string.phone_number_cannot_be_empty)
                    return
                }
                if (phoneTmp.length < 2 || !StringUtils.isPhoneNumber(phoneTmp)) {
                    Toaster.showShort(R.string.contact_phone_must_long_than_2_and_valid)
                    return
                }

                if (TextUtils.isEmpty(SmsCodeTmp)) {
                    Toaster.showShort(R.string.sms_code_cannot_be_empty)
                    return
                }

                if (!StringUtils.isDigits(SmsCodeTmp)) {
                    Toaster.showShort(R.string.sms_code_must_be_number)
                    return
                }

                // The code must be digits and at most 4 long; "12345" passes the digit check but
                // fails here.
                if (SmsCodeTmp.length > 4) {
                    Toaster.showShort(R.string.sms_code_cannot_over_4)
                    return
                }

                if (TextUtils.isEmpty(passwordTmp) || TextUtils.isEmpty(password2Tmp)) {
                    Toaster.showShort(R.string.password_cannot_be_empty)
                    return
                }

                // Only the first password is checked for characters and length; the second only
                // has to match it exactly.
                if (!StringUtils.isAlphanumeric(passwordTmp)) {
                    Toaster.showShort(R.string.password_must_be_english_number)
                    return
                }

                // Accepted length is 8 to 16 inclusive, so "abcd1234" (8 characters) passes and a
                // 17-character password fails.
                if (passwordTmp.length < 8 || passwordTmp.length > 16) {
                    Toaster.showShort(R.string.password_must_within_8_16)
                    return
                }
                if (!TextUtils.equals(passwordTmp, password2Tmp)) {
                    Toaster.showShort(R.string.password_two_not_match)
                    return
                }
                // Sends the same fixed country code 86 that the code request used.
                presenter?.requestModifyPassword(SmsCodeTmp,"86",phoneTmp,passwordTmp)
            }
        })
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_forgot_pwd
    }

    override fun createPresenter(): RegisterContract.Presenter {
        return RegisterPresenter()
    }



    override fun start() {

    }

    override fun hideLoading2() {

    }

    override fun showRegisterError() {

    }

    override fun showLoading2() {

    }

    /**
     * This is the only presenter callback with behaviour on this screen: it shows a toast and
     * closes the screen.
     */
    override fun showRegisterSuccess() {
        Toaster.showShort(R.string.modify_password_success)
        finish()
    }

    /**
     * Cancels any running countdown so that it stops updating the code button once the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimerGetCode?.cancel()
    }


}
