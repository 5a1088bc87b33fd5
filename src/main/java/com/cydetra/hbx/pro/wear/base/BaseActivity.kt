/*
 * Base screen that subclasses fill in through layoutId, initData, initView and start. onCreate
 * calls these in that order after it sets the layout, creates the coroutine job and registers with
 * EventBus. start is also the reload hook: the retry click on mLayoutStatusView and a reconnect
 * event both call it again. Coroutines launched from the activity run on the main dispatcher under
 * one job, which onDestroy cancels. A token-invalid or forced-logout event shows a single dialog
 * whose confirm clears the login and opens the login screen, and a connectivity receiver is
 * registered only between onResume and onPause.
 */
package com.cydetra.hbx.pro.wear.base

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.alertview.AlertView
import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback
import com.kaopiz.kprogresshud.KProgressHUD
import com.cydetra.hbx.pro.wear.R
import app.activity.ActivityStack
import app.model.ForceLogoutEvent
import com.cydetra.hbx.pro.wear.event.NetworkChangeEvent
import com.cydetra.hbx.pro.wear.event.TokenInvalidEvent
import com.cydetra.hbx.pro.wear.receiver.NetworkChangeReceiver
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.ui.activity.AppGuideActivity
import com.cydetra.hbx.pro.wear.ui.activity.SplashAdActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity
import com.cydetra.hbx.pro.wear.utils.Preference
import com.cydetra.hbx.pro.wear.view.MultipleStatusView
import com.statusbar.tint.StatusBarTinter
import io.reactivex.annotations.NonNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import kotlin.coroutines.CoroutineContext

/**
 * Serves as the EasyPermissions result receiver and as a CoroutineScope, so subclasses can call
 * launch directly.
 */
abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks,
    CoroutineScope {
    /**
     * Built at the end of onCreate and null before that, so startLoading called from initData,
     * initView or start shows nothing.
     */
    private var mProgressHUD: KProgressHUD? = null

    /**
     * A subclass must set this during initData, initView or start for initListener to attach the
     * retry listener.
     */
    protected var mLayoutStatusView: MultipleStatusView? = null

    /**
     * 定义网络状态监听广播接受者
     */
    protected var mNetworkChangeReceiver: NetworkChangeReceiver? = null


    /**
     * 协程上下文
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Created in onCreate before initData, so coroutineContext can be read from initData onward;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var job: Job

    override fun onRequestPermissionsResult(requestCode: Int, @NonNull permissions: Array<String>, @NonNull grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Granted permissions are only logged here; subclasses override this to act on them.
        Log.i("EasyPermissions", "获取成功的权限$perms")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
       // Puts one permission name per line. For example, perms [A, B] builds A, newline, B,
       // newline, and the replace below removes the last newline.
       val permissionName = StringBuffer()
            for(item in perms){
                permissionName.append(item).append("\n")
            }
        //去掉最后的换行符
        permissionName.replace(permissionName.length - 1, permissionName.length, "")
        // Acts only when at least one permission was denied with don't-ask-again; an ordinary
        // denial shows no toast and no dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this@BaseActivity, perms)) {
            Toast.makeText(this@BaseActivity,
          "已拒绝权限"+permissionName.toString()+  "并不再询问", Toast.LENGTH_SHORT).show()
            // The system will no longer prompt, so this dialog offers to open the app's settings
            // page, where the user can grant the permission by hand.
            val builder = AppSettingsDialog.Builder(this@BaseActivity)
            builder.setRationale("此功能需要"+permissionName.toString()+"权限，否则无法正常使用，是否打开设置")
             builder.setPositiveButton("好")
            builder.setNegativeButton("不行")
         builder.build().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window pans instead of resizing when the keyboard
        // opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        job = Job()
        // onDestroy checks useEventBus again before unregistering, so an override must return the
        // same value both times.
        if (useEventBus()) {
            //如果要使用eventbus请将此方法返回true
            EventBus.getDefault().register(this)
        }
        // Subclass hooks run in a fixed order: data, then views, then start, which is also rerun
        // on retry and on reconnect.
        initData()
        initView()
        start()

        // Runs after the hooks so that a mLayoutStatusView set inside them gets the retry
        // listener.
        initListener()

        // Guide and splash screens keep their own status bar; every other screen gets an immersive
        // bar coloured R.color.red.
        if(this !is AppGuideActivity&& this !is SplashAdActivity){
            StatusBarTinter
                .with(this)
                .immersive(true)
                .statusBarColor(R.color.red)
                .navigationBar(true)
                .commit();
        }
        //初始化dialog的样式
        mProgressHUD = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
    }

    override fun onDestroy() {
        super.onDestroy()
        //内存泄漏检查
        val refWatcher = MyAppliaction.getRefWatcher(this)

        //用来检测内存泄露的引用
        refWatcher?.watch(this)
        //取消eventbus的注册
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        // Cancelling the job cancels every coroutine launched in this scope, so none of them
        // outlive the activity.
        job.cancel()
    }

    /**
     * 一些变量保存在终端
     */
    protected var hasNetwork: Boolean by Preference("key_has_network", true)

    /** The token-invalid dialog, shown once however many requests the stale token fails. */
    private var tokenInvalidDialog: AlertView? = null

    //当token失效时执行
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onTokenInvalidEvent(event: TokenInvalidEvent) {

        //如果当前的Activity是登陆界面，return
        if (this is UserLoginActivity || tokenInvalidDialog?.isShowing == true) {
            // Returns when this is the login screen or the dialog is still showing, so a burst of
            // failed requests produces one dialog.
            return
        } else {
            // Stored in tokenInvalidDialog so the isShowing check above can find it on the next
            // event.
            tokenInvalidDialog = AlertDialogHelper.create(getString(R.string.dialog_tips),
                    getString(R.string.text_655), null,
                    null,
                    arrayOf(getString(R.string.confirm)
                    ),
                    this@BaseActivity,
                    false,
                    object : DialogCallback {

                        override fun onButtonClick(fromOb: Any?, position: Int) {
                            when (position) {
                                // Position 0 is the only button, the confirm label.
                                0 -> {
                                    val notificationManager = this@BaseActivity
                                        .getSystemService(
                                            Context.NOTIFICATION_SERVICE) as NotificationManager
                                    // Clears this app's notifications and the saved login data
                                    // before the activity stack is asked to finish and the login
                                    // screen is started.
                                    notificationManager.cancelAll()
                                    UserPrefs.clearLoginData()
                                    ActivityStack.getInstance().finishAllActivities()
                                    val intent = Intent(this@BaseActivity,
                                        UserLoginActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    this@BaseActivity.startActivity(intent)
                                }
                            }
                        }
                    }).also { it.show() }
        }
    }


    // A forced logout (the FORCE_LOGOUT push) ends the session as a stale token does.
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onForceLogoutEvent(event: ForceLogoutEvent) = onTokenInvalidEvent(TokenInvalidEvent())

    //网络状态发生变化时执行
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        // Saved through Preference under key_has_network before anything else, so hasNetwork holds
        // the latest state.
        hasNetwork = event.flag
        // For example, flag true reruns start through doReConnected, while flag false only stores
        // the value.
        checkNetwork(event.flag)
    }

    /**
     * 布局文件id
     * @return 布局文件
     */
    abstract fun layoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 开始执行，重试时也会调用
     */
    abstract fun start()

    /**
     * 是否使用EventBus，默认true
     * @return 使用true，不使用false
     */
    open fun useEventBus(): Boolean {
        // Defaults to true, so every subclass registers with EventBus unless it overrides this.
        return true
    }

    /**
     * 关闭键盘事件
     *
     * @param mEditText输入框
     * @param mContext 上下文
     */
    fun closeKeyBord(
            mEditText: EditText, mContext: Context) {
        val imm = mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, so the keyboard closes only when the EditText is attached
        // to a window.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    /**
     * 打开软键盘
     *
     * @param mEditText输入框
     * @param mContext 上下文
     */
    fun openKeyBord(
            mEditText: EditText, mContext: Context) {
        val imm = mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 显示对话框
     */
    fun startLoading() {
        // Skips when the HUD is not built yet, is already showing, or the activity is finishing,
        // so no dialog is attached to a closing window.
        if (mProgressHUD != null && !mProgressHUD!!.isShowing && !isFinishing) {
            mProgressHUD!!.show()
        }
    }

    /**
     * 关闭对话框
     */
    open fun hideLoading() {
        // Repeated calls dismiss only once, and calls made before the HUD exists do nothing.
        if (mProgressHUD != null && mProgressHUD!!.isShowing) {
            mProgressHUD!!.dismiss()
        }
    }

    /**
     * 绑定重试监听器
     */
    private fun initListener() {
        // Binds only if mLayoutStatusView is already set; setting it later leaves retry unbound.
        mLayoutStatusView?.setOnClickListener(mRetryClickListener)
    }

    /**
     * 重试 请求点击监听器
     */
    open val mRetryClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Reruns the same start hook that onCreate called, so start has to tolerate repeated
            // calls.
            this@BaseActivity.start()
        }
    }

    /**
     * 网络恢复连接时执行
     */
    open fun doReConnected() {
        // The default reconnect action reloads through start; override it for a narrower refresh.
        this.start()
    }

    /**
     * 可以根据当前的网路状态进行具体的操作 Reload
     */
    private fun checkNetwork(isConnected: Boolean) {
        // Only a connected state triggers a reload; a lost connection only leaves hasNetwork
        // false.
        if (isConnected) {
            doReConnected()
        }
    }

    override fun onResume() {
        //注册网络状态变化广播
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // A new receiver is registered on each resume and unregistered in onPause, so at most one
        // is registered while the activity is in the foreground.
        mNetworkChangeReceiver = NetworkChangeReceiver()
        this.registerReceiver(mNetworkChangeReceiver, filter)
        super.onResume()
    }

    override fun onPause() {
        if (mNetworkChangeReceiver != null) {
            // Clearing the field after unregistering keeps a second onPause from unregistering the
            // same receiver twice.
            this.unregisterReceiver(mNetworkChangeReceiver)
            mNetworkChangeReceiver = null
        }
        super.onPause()
    }
}
