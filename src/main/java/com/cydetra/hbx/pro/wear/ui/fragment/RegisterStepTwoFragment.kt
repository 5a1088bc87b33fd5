/*
 * Second step of user registration. It collects a four-character SMS code, a nickname and a
 * password, checks them, and writes the accepted values into the register info held by the hosting
 * UserRegisterActivity. The host owns that shared info and the follow-up calls; this fragment only
 * validates, fills it and calls the host. A resend countdown on smsCodeView starts when the view
 * is built and is stopped when the view is destroyed.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import app.callback2.PairListener
import app.util.LogUtils
import app.util.StringUtils
import app.util.Toaster

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.ui.activity.PrivacyPolicyActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserRegisterActivity
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

import kotlinx.android.synthetic.main.fragment_register_step_two.*

import java.util.concurrent.TimeUnit

class RegisterStepTwoFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_register_step_two

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        toolbarView.showToolbarTitle("注册账号")
        toolbarView.showToolbarRightText("下一步")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                activity?.finish()
            }

            override fun onRightIconClick() {

            }

            // Toolbar shortcut that accepts only a code of exactly four characters, stores it and
            // moves the host to fragment index 2; the nickname and password fields are not checked
            // on this path.
            override fun onRightTextClick() {
                val code = smsCodeView.code
                if (!code.isNullOrEmpty() && code.length == 4) {
                    (activity as? UserRegisterActivity)?.apply {
                        getRegisterInfo().code = code
                        switchFragment(2)
                    }
                } else {
                    smsCodeView.setTitleText("验证码不能为空")
                    smsCodeView.shake()
                }
            }
        })

        // Tapping the action area asks the host to send the code again with the register info
        // already collected; with any other host activity nothing happens.
        smsCodeView.setOnActionClickListener(View.OnClickListener {
            val activity = activity
            if (activity is UserRegisterActivity) {
                activity.requestRegister(activity.getRegisterInfo())
            }
        })

        smsCodeView.setOnActionDoneClickListener { }

        // Starts a 60-second resend timer at once; each tick disables the action and shows the
        // seconds left, and the reset callback enables it again with the retry text.
        smsCodeView.startCountDown(60, TimeUnit.SECONDS, object :PairListener{
            override fun onRangeChanged(startTime: Int, leftTime: Int) {
                smsCodeView.setActionCheckStatus(true)
                smsCodeView.isClickable = false
                smsCodeView.setActionText("${leftTime}s后重新获取")
            }

            override fun onReset() {
                LogUtils.log("onTimerStop() called")
                smsCodeView.setActionCheckStatus(false)
                smsCodeView.isClickable = true
                smsCodeView.setActionText("重新获取")
            }

        })

        // Checks run in a fixed order and stop at the first failure with a toast: code length,
        // nickname present and only Chinese characters or letters, both passwords present, equal,
        // then 8 to 18 characters inclusive. Inputs are trimmed first, so " abcdefgh " passes as
        // eight characters while "abcdefg" is rejected.
        btn_register.setOnClickListener {
            val userName= et_user_name.text.trim().toString()
            val userPwd= et_user_pwd.text.trim().toString()
            val userPwdAgain = et_user_pwd_again.text.trim().toString()
            val code = smsCodeView.code
            if (!code.isNullOrEmpty() && code.length == 4) {
                if (userName.isEmpty()){
                    Toaster.showShort("请输入用户昵称")
                    return@setOnClickListener
                }else{
                    if (!StringUtils.isChineseOrLetters(userName)){
                        Toaster.showShort("昵称只能输入汉字或英文。")
                        return@setOnClickListener
                    }
                }
                if (userPwd.isEmpty()||userPwdAgain.isEmpty()){
                    Toaster.showShort("密码不能为空")
                    return@setOnClickListener
                }else{
                    if(userPwd!= userPwdAgain){
                        Toaster.showShort("两次密码不相同")
                        return@setOnClickListener
                    }else{
                        if (!(userPwd.length>=8&&userPwd.length<=18)){
                            Toaster.showShort("密码必须在8–18位以内。")
                            return@setOnClickListener
                        }

                    }
                }
                (activity as? UserRegisterActivity)?.apply {
                    getRegisterInfo().user_name=userName
                    getRegisterInfo().password=userPwd
                    getRegisterInfo().code = code
                    requestCode(getRegisterInfo())
                }
            } else {
                smsCodeView.setTitleText("验证码不能为空")
                smsCodeView.shake()
            }
        }
        if (activity is UserRegisterActivity){
            // The number is shown as the country code followed directly by the mobile, with no
            // separator.
            tv_sms_desc.setText("验证码已通过短信发送至："+( activity as UserRegisterActivity).getRegisterInfo().country_code+( activity as UserRegisterActivity).getRegisterInfo().mobile)
        }
        //------隐私政策和用户协议----
        var pstr: String = getString(R.string.login_privacy_policy)

        var txtNightUser = SpannableString(pstr) ;
        // Span bounds are fixed offsets into the string resource, with the end exclusive, so this
        // link covers characters 12 through 17; if the resource text changes, these numbers must
        // change with it.
        var start = 12
        var end = 18
        txtNightUser.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var intent = Intent(activity, PrivacyPolicyActivity::class.java)
                // This link passes type 1 and the second link passes type 0, so
                // PrivacyPolicyActivity can tell which of the two was tapped.
                intent.putExtra("type", 1)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(resources.getColor(R.color.colorTheme));
                ds.setUnderlineText(false);
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        var txtCln = SpannableString(pstr);
        start = 19
        // The second link runs from offset 19 to the end, so for a 30-character text it covers
        // characters 19 through 29. Both spans are set on the same SpannableString that is
        // displayed.
        end = pstr.length
        txtNightUser.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var intent = Intent(activity, PrivacyPolicyActivity::class.java)
                intent.putExtra("type", 0)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(resources.getColor(R.color.colorTheme));
                ds.setUnderlineText(false);
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_login_privacy_policy.setText(txtNightUser)
        // ClickableSpans only receive taps with LinkMovementMethod set, and the transparent
        // highlight hides the press colour.
        tv_login_privacy_policy.movementMethod = LinkMovementMethod.getInstance()
        tv_login_privacy_policy.highlightColor = resources.getColor(android.R.color.transparent)
        //------隐私政策和用户协议----
    }

    override fun lazyLoad() {

    }

    /**
     * Each time the fragment becomes visible again, it reads the mobile from the host's register
     * info so the label shows the value held there at that moment.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden){
            tv_send_number.setText((activity as UserRegisterActivity).getRegisterInfo().mobile)
        }
        super.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the resend timer so its callbacks no longer update smsCodeView after the view is
        // gone.
        smsCodeView.stopCountDown()
    }
}
