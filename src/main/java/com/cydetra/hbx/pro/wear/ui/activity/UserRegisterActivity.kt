/*
 * Runs a three-step registration as fragments stacked in one container, with switchFragment
 * showing one step at a time. One RegisterInfo lives for the activity and is handed out by
 * getRegisterInfo. requestRegister passes an info object to the presenter's requestCode, and
 * requestCode passes it to the presenter's requestRegister. The view callbacks drive the flow:
 * hideLoading2 toasts and moves to the second step, while showLoading2 and showRegisterError each
 * toast and close the screen.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import app.contract.RegisterPresenter2
import app.contract.RegisterView
import app.util.Toaster

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.RegisterInfo
import com.cydetra.hbx.pro.wear.mvp.presenter.RegisterPresenter
import com.cydetra.hbx.pro.wear.ui.fragment.RegisterStepOneFragment
import com.cydetra.hbx.pro.wear.ui.fragment.RegisterStepThreeFragment
import com.cydetra.hbx.pro.wear.ui.fragment.RegisterStepTwoFragment

class UserRegisterActivity : BaseMvpActivity<RegisterView, RegisterPresenter2>(), RegisterView {
    override fun initData() {
    }

    override fun start() {
    }

    private var stepOneFragment: RegisterStepOneFragment? = null
    private var stepTwoFragment: RegisterStepTwoFragment? = null
    private var stepThreeFragment: RegisterStepThreeFragment? = null

    /**
     * Created with the activity, so a recreated activity gets a new instance while its restored
     * fragments remain.
     */
    private val registerInfo = RegisterInfo()

    override fun initView() {
        super.initView()
        initFragment()
    }

    /**
     * Returns the same object on every call, so values written into it stay visible to later
     * callers for the activity's lifetime.
     */
    fun getRegisterInfo() = registerInfo

    private fun initFragment() {
        // A recreated activity gets back the steps the fragment manager restored, under their tags.
        stepOneFragment = supportFragmentManager.findFragmentByTag(RegisterStepOneFragment::class.java.simpleName) as RegisterStepOneFragment?
        stepTwoFragment = supportFragmentManager.findFragmentByTag(RegisterStepTwoFragment::class.java.simpleName) as RegisterStepTwoFragment?
        stepThreeFragment = supportFragmentManager.findFragmentByTag(RegisterStepThreeFragment::class.java.simpleName) as RegisterStepThreeFragment?
        if (stepOneFragment == null) {
            stepOneFragment = RegisterStepOneFragment()
        }
        if (stepTwoFragment == null) {
            stepTwoFragment = RegisterStepTwoFragment()
        }
        if (stepThreeFragment == null) {
            stepThreeFragment = RegisterStepThreeFragment()
        }

        // One transaction adds only the fragments not yet attached, each tagged with its simple
        // class name so findFragmentByTag finds it after recreation.
        supportFragmentManager.beginTransaction().also {
            if (!stepOneFragment!!.isAdded) it.add(R.id.frameLayout, stepOneFragment!!, RegisterStepOneFragment::class.java.simpleName)
            if (!stepTwoFragment!!.isAdded) it.add(R.id.frameLayout, stepTwoFragment!!, RegisterStepTwoFragment::class.java.simpleName)
            if (!stepThreeFragment!!.isAdded) it.add(R.id.frameLayout, stepThreeFragment!!, RegisterStepThreeFragment::class.java.simpleName)
        }.commit()

        // Committed after the add transaction, so it applies once the fragments are added. It
        // always resets the visible step to the first, even after recreation.
        switchFragment(0)
    }

    fun requestRegister(mRegisterInfo: RegisterInfo) {
        presenter?.requestCode(mRegisterInfo)
    }

    fun requestCode(mRegisterInfo: RegisterInfo) {
        presenter?.requestRegister(mRegisterInfo)
    }

    /**
     * Index 0, 1 or 2 shows that step and hides the other two; any other index commits nothing.
     * The !! calls throw unless initFragment has already run.
     */
    fun switchFragment(tabIndex: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        when (tabIndex) {
            0 -> {
                transaction.hide(stepTwoFragment!!).hide(stepThreeFragment!!).show(stepOneFragment!!)
                transaction.commit()
            }
            1 -> {
                transaction.hide(stepOneFragment!!).hide(stepThreeFragment!!).show(stepTwoFragment!!)
                transaction.commit()
            }
            2 -> {
                transaction.hide(stepTwoFragment!!).hide(stepOneFragment!!).show(stepThreeFragment!!)
                transaction.commit()
            }
        }
    }

    override fun showLoading() {
        startLoading()
    }

    override fun showRegisterSuccess() {
    }

    /**
     * Shows its toast and moves to the second step, index 1.
     */
    override fun hideLoading2() {
        Toaster.showLong("发送验证码成功")
        switchFragment(1)
    }

    /**
     * Toasts and finishes, ending the whole registration rather than moving to another step.
     */
    override fun showLoading2() {

        Toaster.showLong("注册成功")

        finish()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    /**
     * Failure also finishes the activity, so the user leaves registration instead of retrying from
     * the current step.
     */
    override fun showRegisterError() {
        Toaster.showLong("注册失败")
        finish()
    }

    override fun layoutId(): Int {
        return R.layout.ui_activity_user_register
    }

    override fun createPresenter(): RegisterPresenter2 {
        return RegisterPresenter()
    }


}
