/*
 * Shows the stored user name and opens feedback or About on tap. The logout button is passed to
 * the presenter, whose answers come back through the LoginView callbacks. The fragment reuses that
 * interface: onLoginSuccess means the logout finished and the session's screens must go, and
 * onLoginFailed means a profile change was saved and the shown name must be refreshed.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.activity.ActivityStack
import app.contract.LoginPresenter2
import app.contract.LoginView
import app.settings.UserPrefs
import app.util.Toaster
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpFragment
import com.cydetra.hbx.pro.wear.mvp.presenter.UserInfoPresenter
import com.cydetra.hbx.pro.wear.ui.activity.AboutActivity
import com.cydetra.hbx.pro.wear.ui.activity.FeedBackActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity

/**
 * The "Mine" tab: the user, feedback, About, and logging out.
 */
class MineFragment : BaseMvpFragment<LoginView, LoginPresenter2>(), LoginView {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun createPresenter(): LoginPresenter2 = UserInfoPresenter()

    override fun initView(view: View) {
        super.initView(view)
        // The name is read from UserPrefs once, when the view is built; onLoginFailed reads it
        // again after a change.
        view.findViewById<TextView>(R.id.tv_user_name).text = UserPrefs.userInfo.user_name
        view.findViewById<View>(R.id.ll_feedback).setOnClickListener {
            startActivity(Intent(activity, FeedBackActivity::class.java))
        }
        view.findViewById<View>(R.id.ll_about_us).setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }
        view.findViewById<View>(R.id.btn_logout).setOnClickListener {
            // presenter is nullable, so a tap before it exists does nothing.
            presenter?.logout()
        }
    }

    override fun lazyLoad() {
    }

    /** Logged out: back to the login screen. */
    override fun onLoginSuccess() {
        // Every activity is finished first, so Back from the login screen has nothing to return
        // to.
        ActivityStack.getInstance().finishAllActivities()
        startActivity(Intent(activity, UserLoginActivity::class.java))
    }

    /** The user's name or picture was saved. */
    override fun onLoginFailed() {
        // view is null once the fragment's view has been destroyed, and then the refresh is
        // skipped.
        view?.findViewById<TextView>(R.id.tv_user_name)?.text = UserPrefs.userInfo.user_name
    }

    override fun showMessage(msg: String) {
        Toaster.showShort(msg)
    }

    override fun showToast(msg: String) {
        Toaster.showShort(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
