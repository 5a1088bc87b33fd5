/*
 * Shows the current watch's details and lets the user change its nickname, phone number and
 * avatar, or unbind it. Details are read from DeviceBiz into currentWatchInfo; each edit changes
 * that object and sends it whole through presenter.bindDevice, and updateDeviceInfoSuccess then
 * writes it back to DeviceBiz. The presenter also fills bindUsers through loadBindUsers, and
 * triggerUnbind uses that list to choose which unbind dialog to offer. A DeviceListChangeEvent
 * reloads the details, and the collapsing app bar fades the toolbar and recolours the status bar
 * as it scrolls.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.statusbar.tint.StatusBarTinter

import com.bigkoo.alertview.AlertView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.event.DeviceListChangeEvent
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceManageContract
import com.cydetra.hbx.pro.wear.mvp.presenter.DeviceManagePresenter
import app.settings.UserPrefs
import app.storage.oss.OssObjectStorage
import app.util.LogUtils
import app.util.StringUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.CircleImageView

import org.greenrobot.eventbus.Subscribe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.ThreadMode

class DeviceInformationActivity : BaseMvpActivity<DeviceManageContract.View, DeviceManageContract.Presenter>(), DeviceManageContract.View {
    /**
     * Both edit dialogs are built once and reused for the activity's lifetime, then dismissed in
     * onDestroy.
     */
    private var nameEditAlert: AlertView? = null
    private var phoneEditAlert: AlertView? = null
    /**
     * Loaded by refreshDeviceInfo; null when DeviceBiz has no current watch, in which case every
     * edit and display step is skipped.
     */
    private var currentWatchInfo: DeviceBean.DeviceInfo? = null

    /**
     * Holds only the other non-admin users bound to this watch; an empty list means the owner is
     * the only user.
     */
    private val bindUsers: ArrayList<BindAndUnBind.BindUser> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.activity_device_information
    }

    /**
     * refreshDeviceInfo must run before showNameEditDialog, because the dialog fills its field
     * from currentWatchInfo when it is built. The dialog is only built here and appears when the
     * user taps the name.
     */
    override fun initView() {
        super.initView()
        with(StatusBarTinter.with(this)) {
            immersive(true)
            statusBarColor(R.color.transparent)
            commit()
        }
        setUpToolbar()
        setAppBarListener()
        setListeners()
        refreshDeviceInfo()

        showNameEditDialog()
    }

    override fun initData() {
        presenter?.unbindDevice()
    }

    private fun showNameEditDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_bind_user_et, null)
        val editText = view.findViewById<EditText>(R.id.alert_edittext)

        // A LengthFilter of 6 caps the nickname at six characters, whether they are Chinese
        // characters or letters.
        val maxLengthOfBindNameFilter = arrayOfNulls<InputFilter>(1)
        // 6 个汉字或者6个字母
        maxLengthOfBindNameFilter[0] = InputFilter.LengthFilter(6)
        editText.filters = maxLengthOfBindNameFilter

        editText.setText(currentWatchInfo?.name)
        nameEditAlert = AlertView("修改昵称", null, "取消", null,
            arrayOf("完成"), this, AlertView.Style.Alert) { _, position ->
            closeKeyBord(editText,this)
            // The callback runs for every button, and the keyboard is closed first; only a
            // position other than -1 applies the edit.
            if (position != -1) {
                val deviceName = editText.text.toString()
                // A name with anything besides Chinese characters or letters shows a toast and
                // returns, so neither the label nor the device is changed.
                if (!StringUtils.isChineseOrLetters(deviceName)) {
                    Toaster.showShort("昵称只能输入汉字或英文。")
                    return@AlertView
                }
                // The label is updated before the request is sent, and the name is changed on the
                // shared currentWatchInfo object itself.
                findViewById<TextView>(R.id.tv_device_name).text = deviceName
                currentWatchInfo?.run {
                    name = deviceName
                    presenter?.bindDevice(this)
                }
            }
        }
        nameEditAlert?.addExtView(view)
    }

    /**
     * Reads the current watch from DeviceBiz and fills the header. Nothing is changed when no
     * watch is stored.
     */
    private fun refreshDeviceInfo() {
        currentWatchInfo = DeviceBiz.getCurrentWatchInfo()
        currentWatchInfo?.run {
            findViewById<TextView>(R.id.tv_product_type).text = currentWatchInfo?.product_type
            findViewById<TextView>(R.id.tv_firmware_version).text = currentWatchInfo?.fw_version
            // An empty name or phone shows placeholder text in place of the value.
            findViewById<TextView>(R.id.tv_device_name).text = if (currentWatchInfo?.name!!.isNotEmpty()) currentWatchInfo?.name else "未设置昵称"
            findViewById<TextView>(R.id.tv_device_phone_number).text = if (currentWatchInfo?.phone!!.isNotEmpty()) currentWatchInfo?.phone else "没有获取到设备号码"
            // The avatar address is a base taken from the wear.files.url system property, with a
            // built-in default, followed by headimageurl. The default avatar is shown while
            // loading and on error.
            Glide.with(this@DeviceInformationActivity)
                .load(System.getProperty("wear.files.url", "http://avatars.example/") + currentWatchInfo?.headimageurl)
                .apply(RequestOptions().placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar))
                .into(findViewById<CircleImageView>(R.id.iv_headimage))
        }
    }

    private fun setAppBarListener() {
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange
            // -0x1 is opaque white, so at 0.5 the toolbar gets alpha 127 (0x7FFFFFFF), which fades
            // it in as the bar collapses.
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(changeAlpha(-0x1, alpha))
            findViewById<TextView>(R.id.tv_title).visibility = if (alpha > 0f) View.VISIBLE else View.GONE
            // The status bar changes only at the two ends; at fractions in between it keeps
            // whatever colour was set last.
            if (alpha == 0f) {
                StatusBarTinter.with(this).run {
                    immersive(true)
                    statusBarColor(R.color.transparent)
                    commit()
                }
            }
            if (alpha == 1f) {
                StatusBarTinter.with(this).run {
                    immersive(true)
                    statusBarColor(R.color.colorPrimary)
                    commit()
                }
            }
        })
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            supportFinishAfterTransition()
        }
        findViewById<LinearLayout>(R.id.ll_device_phone_number).setOnClickListener {
            // The phone field is filled only when the dialog is first built, so later changes to
            // currentWatchInfo.phone do not appear in it.
            if (phoneEditAlert == null) {
                val view = LayoutInflater.from(this).inflate(R.layout.view_bind_user_et, null)
                val editText = view.findViewById<EditText>(R.id.alert_edittext)
                editText.inputType = InputType.TYPE_CLASS_PHONE
                editText.hint = "请输入正确的设备SIM卡号码"
                editText.setText(currentWatchInfo?.phone)
                phoneEditAlert = AlertView("自定义设备号码",
                    "为保证电话功能的正常使用，你可以手动输入正确的设备号码。\n（APP检测到手表号码后，会自动替换手动输入的号码）",
                    "取消", null, arrayOf("完成"), this, AlertView.Style.Alert) { _, position ->
                    closeKeyBord(editText,this)
                    if (position != -1) {
                        // The number is applied without checking its format; the phone input type
                        // only limits the keyboard.
                        val phoneNumber = editText.text.toString()
                        findViewById<TextView>(R.id.tv_device_phone_number).text = phoneNumber
                        currentWatchInfo?.run {
                            phone = phoneNumber
                            presenter?.bindDevice(this)
                        }
                    }
                }
                phoneEditAlert?.addExtView(view)
            }
            phoneEditAlert?.show()
        }
        findViewById<CircleImageView>(R.id.iv_headimage).setOnClickListener {
            // This local value hides the field and takes a fresh copy from DeviceBiz. It is sent
            // with modify type 1 and request code 101, which onActivityResult matches.
            val currentWatchInfo = DeviceBiz.getCurrentWatchInfo()
            currentWatchInfo?.run {
                startActivityForResult(Intent(this@DeviceInformationActivity, ModifyHeadImageActivity::class.java).apply {
                    putExtra("INTENT_KEY_MODIFY_TYPE", 1)
                    putExtra("INTENT_KEY_DEVICE_INFO", currentWatchInfo)
                }, 101)
            }
        }
        findViewById<TextView>(R.id.tv_device_name).setOnClickListener {
            nameEditAlert?.show()
        }
        findViewById<LinearLayout>(R.id.ll_device_bind_code)
            .setOnClickListener {
                startActivity(Intent(this@DeviceInformationActivity, DeviceQrCodeActivity::class.java))
            }
        findViewById<LinearLayout>(R.id.ll_device_info).setOnClickListener {
            // Opens the detail screen only when a current watch exists.
            DeviceBiz.getCurrentWatchInfo()?.run {
                startActivity(Intent(this@DeviceInformationActivity, DeviceInfoDetailActivity::class.java))
            }
        }
        findViewById<Button>(R.id.btn_device_unbind).setOnClickListener {
            triggerUnbind()
        }
    }

    private fun setUpToolbar() {
        findViewById<AppBarLayout>(R.id.app_bar).requestLayout()
        setSupportActionBar(findViewById(R.id.toolbar))
        // Hides the default title and up arrow; iv_toolbar_back handles going back instead.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * Chooses one of three dialogs. The owner with no other users gets a confirm that also warns
     * of a factory reset. The owner with other users gets an action sheet. Any other user gets a
     * plain unbind confirm.
     */
    private fun triggerUnbind() {
        DeviceBiz.getCurrentWatchInfo()?.run {
            val userId = UserPrefs.userInfo.user_id
            //检查当前用户是否管理员
            if (owner_id.toString() == userId && bindUsers.size == 0) {
                AlertView("解除绑定", "手表部分重要数据将会保存在您的APP账号下，该设备将会恢复为未绑定状态，确定要移除设备并恢复出厂设置吗？",
                    "取消", arrayOf("确定"), null,
                    this@DeviceInformationActivity, AlertView.Style.Alert
                ) { _, position ->
                    if (position == 0) {
                        // Position 0 is the single 确定 button; both confirm dialogs send the same
                        // bindDeviceWithCode call with 1.
                        presenter?.bindDeviceWithCode(this, userId, 1)
                    }
                }.show()
            } else if (owner_id.toString() == UserPrefs.userInfo.user_id && bindUsers.size > 0) {
                AlertView.Builder().run {
                    setContext(this@DeviceInformationActivity)
                    setStyle(AlertView.Style.ActionSheet)
                    setTitle("你是管理员，你可以：")
                    setMessage(null as String?)
                    setCancelText("取消")
                    setDestructive("移交管理权给其他用户", "解除其他用户的绑定")
                    setOthers(null as Array<String>?)
                    setOnItemClickListener { _, position ->
                        LogUtils.d("unBindDevice: position = [$position]")
                        // Position 0 hands over admin rights (key_unbind_type 1) and position 1
                        // unbinds the other users (type 2). Both pass bindUsers to the next
                        // screen.
                        when (position) {
                            0 -> {
                                Intent(this@DeviceInformationActivity, BindAndUnbindActivity::class.java).also {
                                    it.putExtra("key_unbind_type", 1)
                                    it.putParcelableArrayListExtra("INTENT_KEY_BIND_USER_INFO", bindUsers)
                                    startActivity(it)
                                }
                            }
                            1 -> {
                                Intent(this@DeviceInformationActivity, BindAndUnbindActivity::class.java).also {
                                    it.putExtra("key_unbind_type", 2)
                                    it.putParcelableArrayListExtra("INTENT_KEY_BIND_USER_INFO", bindUsers)
                                    startActivity(it)
                                }
                            }
                        }
                    }
                    build()
                }.show()
            } else {
                AlertView("解除绑定", "解绑后，你将无法查看设备信息，是否确定解绑？",
                    "取消", arrayOf("确定"), null,
                    this@DeviceInformationActivity, AlertView.Style.Alert
                ) { _, position ->
                    if (position == 0) {
                        presenter?.bindDeviceWithCode(this, userId, 1)
                    }
                }.show()
            }
        }
    }

    /**
     * After the server accepts an edit, the edited currentWatchInfo is saved into DeviceBiz's
     * device list in a coroutine.
     */
    override fun updateDeviceInfoSuccess() {
        currentWatchInfo?.run {
            GlobalScope.launch(coroutineContext) {
                DeviceBiz.updateDeviceInfoList(this@run)
            }
        }
    }

    override fun showLoading() {
        startLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun loadBindUsers(bindUsers: MutableList<BindAndUnBind.BindUser>) {
        bindUsers.forEach {
            // Skips admins and the current user. Users are appended without clearing the list
            // first, so each call adds to earlier results.
            if (it.is_admin != 1 && it.user_id != UserPrefs.userInfo.user_id) this.bindUsers.add(it)
        }
    }

    override fun deviceUnBindSuccess() {
        Toaster.showShort("解绑成功")
        // Returns to MainActivity, since this screen has no device left to show.
        startActivity(Intent(this@DeviceInformationActivity, MainActivity::class.java))
    }

    /**
     * 根据百分比改变颜色透明度
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val newAlpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(newAlpha, red, green, blue)
    }

    override fun createPresenter(): DeviceManageContract.Presenter {
        return DeviceManagePresenter()
    }

    override fun start() {
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread, so refreshDeviceInfo can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDeviceListUi(event: DeviceListChangeEvent) {
        refreshDeviceInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the avatar request (101) that finished with RESULT_OK is handled here.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            data?.run {
                val imageLocalPath = getStringExtra("key_head_image_file_path").toString()
                // The chosen local image is shown right away, before the upload finishes.
                Glide.with(this@DeviceInformationActivity)
                    .load(imageLocalPath)
                    .apply(
                        RequestOptions().placeholder(R.drawable.icon_default_avatar)
                            .error(R.drawable.icon_default_avatar)
                    )
                    .into(findViewById<CircleImageView>(R.id.iv_headimage))
                currentWatchInfo?.run {
                    if (imageLocalPath.isNotEmpty()) {
                        // The upload runs on the IO dispatcher. Back on Main, the returned object
                        // id becomes headimageurl and the device is sent through bindDevice.
                        GlobalScope.launch(Dispatchers.IO) {
                            //上传头像图片
                            val avatarObjectId = OssObjectStorage(applicationContext).uploadImage(imageLocalPath)
                            //切换到主线程更新设备信息
                            withContext(Dispatchers.Main) {
                                this@run.headimageurl = avatarObjectId
                                presenter?.bindDevice(this@run)
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (phoneEditAlert != null) {
            phoneEditAlert!!.dismiss()
        }
        if (nameEditAlert != null) {
            nameEditAlert!!.dismiss()
        }
    }
}
