/*
 * Shows and edits a watch wearer's profile (nickname, sex, birthday, height, weight and avatar) as
 * a list with an avatar header. initData reads the device from the intent and wires up the
 * toolbar. initView builds the list, the nickname dialog and the shared picker, then fills the
 * rows through setDataDeviceInfo. Each edit changes the shared deviceInfo object and passes it to
 * the presenter's requestUpdateDeviceInfo; updateDeviceInfoSuccess then stores the result through
 * DeviceBiz and rebuilds the rows. A new avatar comes back from ModifyHeadImageActivity as a local
 * path. It is uploaded through ObjectStorage on the IO dispatcher, and the returned object id goes
 * into headimageurl before the update is sent.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.bean.DeviceInfoItem
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceInfoContract
import com.cydetra.hbx.pro.wear.mvp.presenter.DeviceInfoPresenter
import app.storage.oss.ObjectStorage
import app.storage.oss.OssObjectStorage
import com.cydetra.hbx.pro.wear.ui.adapter.DeviceInfoAdapter
import app.util.DateUtils
import app.util.LogUtils
import app.util.StringUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.RoundImageView
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewListDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

import kotlinx.android.synthetic.main.device_info_detail_activity.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceInfoDetailActivity
    : BaseMvpActivity<DeviceInfoContract.View, DeviceInfoContract.Presenter>(), DeviceInfoContract.View {

    // Found inside the inflated list header, and used as the Glide target both for the stored
    // avatar URL and for a newly chosen local file.
    private var ivHeadImage: RoundImageView? = null
    // When set from the intent, back navigation restarts MainActivity, and an empty nickname
    // blocks leaving the screen.
    private var isBackMainActivity: Boolean = false
    // The one object that every edit changes in place. If the intent has none, setDataDeviceInfo
    // falls back to DeviceBiz.getCurrentWatchInfo().
    private var deviceInfo: DeviceBean.DeviceInfo? = null
    private var aliOssRepository: ObjectStorage? = null
    private var pvCustomOptions: OptionsPickerView<Any>? = null
    private var alertDialog: AlertView? = null
    private var mAlertViewNameEdit: AlertView? = null
    private var deviceInfoItems: MutableList<DeviceInfoItem> = mutableListOf()
    // Local path of the chosen avatar. A non-empty value makes the toolbar's right icon upload it
    // again before saving.
    private var filePath: String = ""
    // Row index of the last click. The shared options picker's callback reads it to decide whether
    // the picked index is a sex, height or weight value.
    private var selectedPos: Int = 0
    // Rebuilt on every height or weight click, so the picker callback can turn the selected index
    // back into a value: index 90 in 80..200 gives 170.
    private val heightDatas: MutableList<Int> = arrayListOf()
    private val weightDatas: MutableList<Int> = arrayListOf()
    private val sexDatas: MutableList<String> = arrayListOf()

    override fun createPresenter(): DeviceInfoContract.Presenter = DeviceInfoPresenter()
    override fun layoutId(): Int = R.layout.device_info_detail_activity
    override fun hideLoading() = super.hideLoading()
    override fun showLoading() = startLoading()
    override fun start() = Unit

    override fun initData() {
        aliOssRepository = OssObjectStorage(applicationContext)
        if (intent.hasExtra("INTENT_KEY_DEVICE_INFO"))
            deviceInfo = intent.getSerializableExtra("INTENT_KEY_DEVICE_INFO") as DeviceBean.DeviceInfo?
        isBackMainActivity = intent.getBooleanExtra("INTENT_KEY_IS_BACK_MAIN_ACTIVITY", false)
        toolbarView.showToolbarTitle("宝贝信息")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() = onBackPressed()

            // Saves the current profile. If a local avatar path is held, it is uploaded first; the
            // object id is then assigned and the presenter is called back on the main thread.
            override fun onRightIconClick() {
                deviceInfo?.also { item ->
                    GlobalScope.launch(Dispatchers.IO) {
                        val avatarObjectId = if (filePath.isNotEmpty())
                            aliOssRepository!!.uploadAvatar(filePath)
                        else
                            item.headimageurl
                        withContext(Dispatchers.Main) {
                            item.headimageurl = avatarObjectId
                            LogUtils.log("onRightIconClick: deviceInfo = $deviceInfo")
                            presenter?.requestUpdateDeviceInfo(item)
                        }
                    }
                }
            }

            override fun onRightTextClick() = Unit
        })
    }

    override fun initView() {
        super.initView()
        rv_device_info.apply {
            layoutManager = LinearLayoutManager(this@DeviceInfoDetailActivity)
            adapter = deviceInfoAdapter
            setHasFixedSize(true)
            addItemDecoration(RecyclerViewListDecoration(this@DeviceInfoDetailActivity
                    , LinearLayoutManager.VERTICAL, true))
        }
        // The row click handler below maps positions 0 to 4 to the five rows in the order
        // setDataDeviceInfo adds them.
        deviceInfoAdapter.bindToRecyclerView(rv_device_info);
        deviceInfoAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (deviceInfoItems.isNotEmpty())
                onItemViewClick(position)
        }
        val headView = LayoutInflater.from(this)
                .inflate(R.layout.header_view_device_info, rv_device_info, false);
        ivHeadImage = headView.findViewById<RoundImageView>(R.id.iv_baby_avatar)
        // Request code 101 matches the branch in onActivityResult that loads and uploads the
        // returned image.
        headView.setOnClickListener {
            startActivityForResult(Intent(this, ModifyHeadImageActivity::class.java).apply {
                this.putExtra("INTENT_KEY_MODIFY_TYPE", 1)
                this.putExtra("INTENT_KEY_DEVICE_INFO", deviceInfo)
            }, 101)
        }
        deviceInfoAdapter.addHeaderView(headView)
        // false keeps the list as it is (empty at this point) before the rows are added, so no
        // clear is needed.
        setDataDeviceInfo(false)
        initAlertEditTextView()
        initCustomOptionPicker()
        // Nickname reminder dialog. It is shown at once when the screen was opened on the way back
        // to MainActivity, and again from onBackPressed while the name stays empty.
        mAlertViewNameEdit = com.dialogs.alert.AlertDialogHelper.create(this,
                "请填写宝贝的昵称，如未填写可能会影响设备部分功能的使用！", null);
        if (isBackMainActivity) mAlertViewNameEdit?.show()
    }

    // Builds the rename dialog once. The edit text is filled from deviceInfo only here, so later
    // name changes do not refill it.
    private fun initAlertEditTextView() {
        val extView = LayoutInflater.from(this).inflate(R.layout.extview_edit, null);
        val etName = extView.findViewById<EditText>(R.id.alert_edittext);
        val filters = arrayOfNulls<InputFilter>(1);
        // Limits the nickname to at most 6 characters as it is typed.
        filters[0] = InputFilter.LengthFilter(6);
        etName.filters = filters;
        etName.setText(deviceInfo?.name);
        alertDialog = AlertView("修改昵称", null, "取消"
                , null, arrayOf("完成"), this, AlertView.Style.Alert, OnItemClickListener { _, position ->
            closeKeyBord(etName, this@DeviceInfoDetailActivity)
            // Only the confirm button saves. A name that fails the Chinese-or-letters check shows
            // a toast and returns without changing deviceInfo.
            if (position != AlertView.CANCELPOSITION) {
                val editName = etName.text.toString()
                if (!StringUtils.isChineseOrLetters(editName)) {
                    Toaster.showShort("昵称只能输入汉字或英文。")
                    return@OnItemClickListener
                }
                deviceInfo?.also {
                    it.name = editName
                    presenter?.requestUpdateDeviceInfo(it)
                }
            }
        })
        alertDialog?.addExtView(extView);
    }

    // One picker serves sex, height and weight. onItemViewClick swaps its data list before each
    // show, and selectedPos tells the select callback which field to set.
    private fun initCustomOptionPicker() {
        val pvCustomOptionsBuilder = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1: Int, _: Int, _: Int, _: View? ->
            when (selectedPos) {
                // The sex list is ordered 0 unknown, 1 female, 2 male, the same codes
                // setDataDeviceInfo decodes, so the index is stored as the sex value directly.
                1 -> deviceInfo?.sex = options1
                3 -> deviceInfo?.height = heightDatas[options1].toString()
                4 -> deviceInfo?.weight = weightDatas[options1].toString()
            }
            deviceInfo?.also { presenter?.requestUpdateDeviceInfo(it) }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, CustomListener {
                    val tvSubmit = it.findViewById<TextView>(R.id.tv_finish);
                    val ivCancel = it.findViewById<ImageView>(R.id.iv_cancel);
                    // returnData fires the OnOptionsSelectListener above with the current
                    // selection; only then is the dialog dismissed.
                    tvSubmit.setOnClickListener { pvCustomOptions?.returnData();pvCustomOptions?.dismiss() }
                    ivCancel.setOnClickListener { pvCustomOptions?.dismiss() }
                }).setOutSideCancelable(true).isDialog(true);
        pvCustomOptions = pvCustomOptionsBuilder.build();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result under request code 9 carries a whole replacement DeviceInfo, and the rows are
        // rebuilt from it.
        if (requestCode == 9
                && resultCode == Activity.RESULT_OK)
            if (requestCode == 9) {
                deviceInfo = data?.getSerializableExtra("INTENT_KEY_DEVICE_INFO") as DeviceBean.DeviceInfo
                setDataDeviceInfo(true);
            }
        // new head image chosen in ModifyHeadImageActivity
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK && data != null) {
            filePath = data.getStringExtra("key_head_image_file_path").toString()
            // The local file is shown at once, before the upload finishes.
            Glide.with(this).load(filePath)
                    .apply(RequestOptions().placeholder(R.drawable.ic_avatar_default)
                            .error(R.drawable.ic_avatar_default)).into(ivHeadImage!!)
            deviceInfo?.also { item ->
                GlobalScope.launch(Dispatchers.IO) {
                    // Uploads off the main thread. The returned object id replaces headimageurl,
                    // and the presenter is called back on the main thread.
                    val avatarObjectId = if (filePath.isNotEmpty())
                        aliOssRepository!!.uploadAvatar(filePath)
                    else
                        item.headimageurl
                    withContext(Dispatchers.Main) {
                        item.headimageurl = avatarObjectId
                        presenter?.requestUpdateDeviceInfo(item)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // In the return-to-main mode, a nickname-less device shows the reminder and stays here.
    // Otherwise MainActivity is started with CLEAR_TOP and SINGLE_TOP, which reuses its existing
    // instance and drops the activities above it.
    override fun onBackPressed() {
        if (isBackMainActivity) {
            if (deviceInfo != null && deviceInfo!!.name.isEmpty()) {
                mAlertViewNameEdit?.show();
                return;
            }
            Intent(this, MainActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(it)
            }
        } else {
            super.onBackPressed()
        }
    }

    // isChange clears the rows before refilling them, so a refresh after an update does not append
    // a second set of five rows.
    private fun setDataDeviceInfo(isChange: Boolean) {
        if (deviceInfo == null)
            deviceInfo = DeviceBiz.getCurrentWatchInfo()
        if (isChange)
            deviceInfoItems.clear()
        deviceInfo?.run {
            if (headimageurl.isNotEmpty()) {
                // The stored object id is appended to a base URL taken from the wear.files.url
                // system property, or to the given default when that property is unset.
                val ossUrl = System.getProperty("wear.files.url", "http://avatars.oss.example/") + headimageurl
                Glide.with(this@DeviceInfoDetailActivity).load(ossUrl)
                        .apply(RequestOptions().placeholder(R.drawable.ic_avatar_default)
                                .error(R.drawable.ic_avatar_default)).into(ivHeadImage!!)
            }
            // Decodes the stored sex code for display: 1 is female, 2 is male, and any other value
            // shows as unknown.
            val sex = when (this.sex) {
                1 -> "女"
                2 -> "男"
                else -> "未知"
            }
            deviceInfoItems.apply {
                add(DeviceInfoItem(R.drawable.nickname, "昵称", name, true))
                add(DeviceInfoItem(R.drawable.sex, "性别", sex, true))
                // An empty timestamp shows an empty birthday instead of being passed to DateUtils.
                val birthday = if (birthday_timestamp.isEmpty())
                    ""
                else
                    DateUtils.getDate(birthday_timestamp, DateUtils.DATE_FORMATSHORT)
                add(DeviceInfoItem(R.drawable.datetime, "生日", birthday, true))
                add(DeviceInfoItem(R.drawable.height, "身高", "${height}cm", true))
                add(DeviceInfoItem(R.drawable.weight, "体重", "${weight}kg", true))
            }
            // The adapter was built over this same list, and setNewData hands the refilled list to
            // it.
            deviceInfoAdapter.setNewData(deviceInfoItems)
        }
    }

    private fun onItemViewClick(position: Int) {
        selectedPos = position
        when (position) {
            0 -> alertDialog?.show()
            1 -> {
                sexDatas.clear()
                sexDatas.add(0, "未知")
                sexDatas.add(1, "女")
                sexDatas.add(2, "男")
                pvCustomOptions?.setPicker(sexDatas)
                pvCustomOptions?.show()
            }
            2 -> {
                val pvTime = TimePickerBuilder(this,
                        OnTimeSelectListener { date, _ ->
                            deviceInfo?.run {
                                // Converts the picker's milliseconds to whole seconds as a string:
                                // 1_000_000_000_000 ms is stored as "1000000000".
                                val timeStamp = (date.time / 1000).toString()
                                this.birthday_timestamp = timeStamp
                                presenter?.requestUpdateDeviceInfo(this)
                            }
                        })
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .isDialog(true)
                        .setItemVisibleCount(5)
                        .setLineSpacingMultiplier(2.0f)
                        .isAlphaGradient(true)
                        .build()
                // Turns the picker dialog into a full-width bottom sheet with a slide animation
                // and a 0.3 dim.
                pvTime!!.dialog?.also {
                    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                    params.leftMargin = 0
                    params.rightMargin = 0
                    pvTime.dialogContainerLayout.layoutParams = params
                    val dialogWindow = it.window
                    dialogWindow?.also { window ->
                        window.setWindowAnimations(R.style.PickerAlertDialogAnimbtm)
                        window.setGravity(Gravity.BOTTOM)
                        window.setDimAmount(0.3f)
                    }
                }
                pvTime.show()
            }
            3 -> {
                heightDatas.clear()
                // Heights span 80 to 200 inclusive, 121 entries, shown with a cm suffix in the
                // list.
                for (value: Int in 80..200) heightDatas.add(value)
                pvCustomOptions?.setPicker(heightDatas)
                pvCustomOptions?.show()
            }
            4 -> {
                weightDatas.clear()
                // Weights span 20 to 100 inclusive, 81 entries; index 30 maps to 50 kg.
                for (value: Int in 20..100) weightDatas.add(value)
                pvCustomOptions?.setPicker(weightDatas)
                pvCustomOptions?.show()
            }
        }
    }

    // Called after the presenter reports success. The received object goes to DeviceBiz, while the
    // rows are rebuilt from the deviceInfo field.
    override fun updateDeviceInfoSuccess(deviceInfo: DeviceBean.DeviceInfo) {
        GlobalScope.launch(coroutineContext) {
           DeviceBiz.updateDeviceInfoList(deviceInfo)
        }
        setDataDeviceInfo(true)
    }

    // Created lazily on first use in initView. It shares the deviceInfoItems list, so clearing and
    // refilling that list changes the adapter's data.
    private val deviceInfoAdapter: DeviceInfoAdapter by lazy { DeviceInfoAdapter(this, deviceInfoItems) }

    companion object
}
