/*
 * Checks the nickname and password for this registration step and passes them to the host
 * activity. On the toolbar's right text, the three fields are read and trimmed, then checked in a
 * fixed order, and the first failing check shows a short toast. Only when every check passes are
 * user_name and password written into the register info of UserRegisterActivity, after which
 * requestCode is called with it.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.view.View
import android.widget.EditText
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.ui.activity.UserRegisterActivity
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import app.util.StringUtils
import app.util.Toaster

/**
 * <pre>
 *     desc   : 注册账号：填写昵称和密码
 * </pre>
 */
class RegisterStepThreeFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_register_three
    }

    override fun initView(view: View) {
        //title
        requireView().findViewById<ToolBarView>(R.id.toolbarView).showToolbarTitle("注册账号")
        //选项标题
        requireView().findViewById<ToolBarView>(R.id.toolbarView).showToolbarRightText("完成")
        //具体点击位置选择
        requireView().findViewById<ToolBarView>(R.id.toolbarView).setOnComponentClickListenter(object :
            ToolBarView.OnComponentClickListenter {
            override fun onRightIconClick() {

            }

            override fun onRightTextClick() {
                //用户账号注册
                val name = requireView().findViewById<EditText>(R.id.et_user_name).text.toString().trim()
                // Trimming makes whitespace-only input count as blank and keeps leading or
                // trailing spaces out of the stored password.
                val pwd = requireView().findViewById<EditText>(R.id.et_user_pwd).text.toString().trim()
                val pwd2 = requireView().findViewById<EditText>(R.id.et_user_pwd_again).text.toString().trim()
                // Order matters: "abc" typed in both password fields passes the blank and match
                // checks, then misses the 8..18 range and falls to the else toast.
                when {
                    name.isBlank() -> {
                        Toaster.showShort("请输入用户昵称")
                    }
                    !StringUtils.isChineseOrLetters(name) -> {
                        Toaster.showShort("昵称只能输入汉字或英文。")
                    }
                    pwd.isBlank() || pwd2.isBlank() -> {
                        Toaster.showShort("密码不能为空")
                    }
                    pwd != pwd2 -> {
                        Toaster.showShort("两次密码不相同")
                    }
                    // The range is inclusive, so passwords of 8 and of 18 characters are both
                    // accepted.
                    pwd.length in 8..18 -> {
                        val mActivity = activity
                        if (mActivity is UserRegisterActivity) {
                            mActivity.getRegisterInfo().user_name = name
                            mActivity.getRegisterInfo().password = pwd
                            // This step calls requestCode, not requestRegister, with the object
                            // from getRegisterInfo once both new fields are set.
                            mActivity.requestCode(mActivity.getRegisterInfo())
                        }
                    }
                    else -> {
                        Toaster.showShort("密码必须在8—18位以内。")
                    }
                }
            }

            override fun onBackClick() {
                activity?.finish()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun lazyLoad() {
    }

}
