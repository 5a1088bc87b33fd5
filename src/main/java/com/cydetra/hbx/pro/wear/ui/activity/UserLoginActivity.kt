/*
 * Login screen that checks the phone number and password, packs them with device and push details
 * into a login request for the presenter, and opens the main screen when showPasswordChanged is
 * called. On first view it may show a privacy dialog. Agreeing sets a Preference-backed flag, and
 * the dialog appears only while that flag is false and no token is saved. The policy text under
 * the form has two clickable ranges that open PrivacyPolicyActivity with a type extra, the same
 * values the dialog's links use. The toolbar text opens registration, and other controls clear the
 * phone field, toggle password visibility and open password recovery.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import android.os.Build
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import app.contract.PasswordPresenter
import app.contract.PasswordView
import app.dialog.PrivacyPolicyDialog
import app.settings.UserPrefs
import app.util.DeviceIdUtil
import app.util.Toaster

import cn.jpush.android.api.JPushInterface

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.mvp.presenter.LoginPresenter
import com.cydetra.hbx.pro.wear.utils.Preference
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

import kotlinx.android.synthetic.main.fragment_login.*

class UserLoginActivity : BaseMvpActivity<PasswordView, PasswordPresenter>(), PasswordView {
    override fun start() {

    }

    // Store for the agreement flag under key_policy_agreed, with false passed as its initial
    // value.
    private val policyAgreedPreference = Preference("key_policy_agreed", false)
    // Delegated property: every read and write of the flag goes through policyAgreedPreference
    // rather than a backing field.
    private var policyAgreed: Boolean by policyAgreedPreference
    override fun initData() {
        // Only the right-hand text handler acts. It opens UserRegisterActivity without finishing
        // this screen, so leaving registration returns here.
        toolbarView.showToolbarRightText("注册账号")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onRightIconClick() {

            }

            override fun onBackClick() {

            }

            override fun onRightTextClick() {
                startActivity(Intent(this@UserLoginActivity, UserRegisterActivity::class.java))
            }

        })
    }

    override fun initView() {
        super.initView()
        
        // Runs before the form is wired up; the dialog opens only when no agreement is recorded
        // and UserPrefs.token is empty.
        showPrivacyPolicyDialog()
        
        // Offsets 12–18 and 19–end are fixed character positions in login_privacy_policy, so the
        // resource text and these numbers must change together. A resource shorter than 19
        // characters makes setSpan throw.
        val tempStr = getString(R.string.login_privacy_policy)
        val tempSpan = SpannableString(tempStr)

        // The first link sends type 1, the same value the dialog uses for its privacy-policy
        // callback.
        tempSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(this@UserLoginActivity, PrivacyPolicyActivity::class.java).apply {
                        putExtra("type", 1)
                    }
                startActivity(intent)
            }

            // Draws the link in the theme colour without the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.colorTheme)
                ds.isUnderlineText = false
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The second link runs from offset 19 to the end of the text and sends type 0, the value
        // the dialog uses for its user-agreement callback.
        tempSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(this@UserLoginActivity, PrivacyPolicyActivity::class.java).apply {
                        putExtra("type", 0)
                    }
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.colorTheme)
                ds.isUnderlineText = false
            }
        }, 19, tempStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        tv_login_privacy_policy.text = tempSpan
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links do not
        // respond.
        tv_login_privacy_policy.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the coloured background the view otherwise flashes behind
        // a tapped link.
        tv_login_privacy_policy.highlightColor = resources.getColor(android.R.color.transparent)

        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 手机号码
                val phone = et_login_mobile.text.trim().toString()
                // 录入密码
                val pwd = et_login_pwd.text.trim().toString()
                // Both inputs are trimmed first, so whitespace-only entries count as empty and
                // stop here.
                if (phone.isBlank()) {
                    Toaster.showShort("请输入手机号")
                    return
                }
                if (pwd.isBlank()) {
                    Toaster.showShort("请输入密码")
                    return
                }
                // The bounds apply to the trimmed password and are inclusive: 7 characters is
                // rejected, 8 and 18 pass, 19 is rejected.
                if (pwd.length < 8 || pwd.length > 18) {
                    Toaster.showShort("密码必须在8—18位以内。")
                    return
                }

                // Country code is fixed at 86 and account_source at 0. The device model, OS
                // release, JPush registration ID and DeviceIdUtil's ID are sent along with the
                // credentials.
                val dataRequest = LoginInfoBean.DataRequest().apply {
                    account_source = 0
                    country_code = "86"
                    mobile = phone
                    password = pwd
                    phone_name = Build.MODEL
                    phone_platform = "android"
                    push_id = JPushInterface.getRegistrationID(applicationContext)
                    phone_system_version =  Build.VERSION.RELEASE
                    push_platform = "jpush"
                    mobile_device_id = DeviceIdUtil.getDeviceId(this@UserLoginActivity)
                }
                // With a null presenter the tap sends nothing and shows no message.
                presenter?.requestLogin(dataRequest)
            }
        })

        iv_phone_clear_input.setOnClickListener {
            et_login_mobile.setText("")
        }


        // The icon's selected state records whether the password is shown: selected means plain
        // text, unselected means masked.
        iv_password_visibility.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view.isSelected) {
                    et_login_pwd.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // Changing inputType can move the cursor, so it is put back at the end of the
                    // text.
                    et_login_pwd.setSelection(et_login_pwd.length())
                    iv_password_visibility.isSelected = false
                } else {
                    et_login_pwd.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    et_login_pwd.setSelection(et_login_pwd.length())
                    iv_password_visibility.isSelected = true
                }
            }

        })

        tv_forgot_pwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@UserLoginActivity, ForgotPwdActivity::class.java))
            }

        })

    }


    override fun createPresenter(): PasswordPresenter {
        return LoginPresenter()
    }


    override fun layoutId(): Int {
        return R.layout.fragment_login
    }

    // Starts the base class's loading indicator; hiding is left to the base hideLoading.
    override fun showLoading() {
        startLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    // Acts as the success path: it opens MainActivity and finishes this screen so Back does not
    // return to login.
    override fun showPasswordChanged() {
        startActivity(Intent(this@UserLoginActivity, MainActivity::class.java))
        finish()
    }

    // Holds the dialog so dismissPrivacyPolicyDialog can close the instance the callbacks belong
    // to; it stays null until a dialog is created.
    private var privacyPolicyDialog: PrivacyPolicyDialog? = null

    fun showPrivacyPolicyDialog() {
        if (!policyAgreed && UserPrefs.token.isEmpty()) {
            privacyPolicyDialog = PrivacyPolicyDialog(this)
            privacyPolicyDialog?.apply {
                setListener(object : PrivacyPolicyDialog.PrivacyPolicyListener {
                    // Setting the flag makes later calls to showPrivacyPolicyDialog skip the
                    // dialog.
                    override fun onAgree() {
                        policyAgreed = true
                        dismissPrivacyPolicyDialog()
                    }

                    // Declining closes the dialog and then this activity, so the form cannot be
                    // reached without agreeing.
                    override fun onDisagree() {
                        dismissPrivacyPolicyDialog()
                        finish()
                    }

                    override fun onUserAgreementClick() {
                        val intent = Intent(this@UserLoginActivity, PrivacyPolicyActivity::class.java).apply {
                            putExtra("type", 0)
                        }
                        startActivity(intent)
                    }

                    override fun onPrivacyPolicyClick() {
                        val intent = Intent(this@UserLoginActivity, PrivacyPolicyActivity::class.java).apply {
                            putExtra("type", 1)
                        }
                        startActivity(intent)
                    }
                })
                show()
            }
        }
    }

    // Checks isShowing first so a closed dialog is not dismissed again; does nothing when no
    // dialog was created.
    private fun dismissPrivacyPolicyDialog() {
        privacyPolicyDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

}
