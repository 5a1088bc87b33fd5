/*
 * Collects the phone number for the first registration step and hands it to the host activity. The
 * toolbar's right text checks the field with PhoneValidator. It then writes mobile and phoneCode
 * into the object from UserRegisterActivity.getRegisterInfo and calls requestRegister on that
 * activity. phoneCode starts as "86" and changes only when the country picker reports a new
 * country, so the value sent is whichever country was picked last. A text watcher clears the error
 * and rewrites input that StringUtils.isPhoneNumber rejects.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputLayout
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.ui.activity.UserRegisterActivity
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import com.cydetra.module.countrycodepicker.CountryCodePicker
import app.util.PhoneValidator
import app.util.StringUtils

/**
 * <pre>
 *     desc   : 注册第一步：填写手机号码界面
 * </pre>
 */
class RegisterStepOneFragment : BaseFragment() {

    //默认国家区号
    private var phoneCode = "86"

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_one
    }

    override fun initView(view: View) {
        //标题
        requireView().findViewById<ToolBarView>(R.id.toolbarView).showToolbarTitle("注册账号")
        //右侧选项按钮
        requireView().findViewById<ToolBarView>(R.id.toolbarView).showToolbarRightText("下一步")
        //具体点击位置选择
        requireView().findViewById<ToolBarView>(R.id.toolbarView).setOnComponentClickListenter(object :
            ToolBarView.OnComponentClickListenter {
            override fun onRightIconClick() {

            }

            override fun onRightTextClick() {
                val phoneNum = requireView().findViewById<AppCompatEditText>(R.id.et_register_phone).text.toString()
                // The emptiness check runs first, so PhoneValidator never sees an empty string;
                // either failure shows the error instead.
                if (phoneNum.isNotEmpty() && PhoneValidator.isValid(phoneNum)) {
                    val mActivity = activity
                    // When the host is not a UserRegisterActivity, a valid number is neither
                    // stored nor sent and the click does nothing.
                    if (mActivity is UserRegisterActivity) {
                        mActivity.getRegisterInfo().mobile = phoneNum
                        mActivity.getRegisterInfo().country_code = phoneCode
                        mActivity.requestRegister(mActivity.getRegisterInfo())
                    }
                } else {
                    // The error is shown through the til_password layout, the same layout whose
                    // error the watcher below clears.
                    requireView().findViewById<TextInputLayout>(R.id.til_password).error = "*请输入正确的手机号码"
                }
            }

            override fun onBackClick() {
                // Back finishes the host activity itself, not just this fragment.
                activity?.finish()
            }
        })
        requireView().findViewById<AppCompatEditText>(R.id.et_register_phone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    requireView().findViewById<TextInputLayout>(R.id.til_password).error = ""
                }
                if (!StringUtils.isPhoneNumber(s.toString()) && s.toString().isNotEmpty()) {
                    // Calling setText below fires this watcher again with the normalized text.
                    // setSelection then puts the cursor at the end, for example at 11 for an
                    // 11-character result.
                    val number = StringUtils.normalizePhone(s.toString())
                    requireView().findViewById<AppCompatEditText>(R.id.et_register_phone).setText(number)
                    requireView().findViewById<AppCompatEditText>(R.id.et_register_phone)
                        .setSelection(number.length)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        //getCountryCode
        requireView().findViewById<CountryCodePicker>(R.id.ccp).setOnCountryChangeListener {
            phoneCode = it.phoneCode
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun lazyLoad() {
    }
}
