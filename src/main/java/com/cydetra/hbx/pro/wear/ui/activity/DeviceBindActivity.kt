/*
 * Runs the device binding flow as two fragment steps sharing one container: the manual step and
 * the relation-select step are added once and then toggled with hide and show. A "bindCode" intent
 * extra read in initData chooses the start: if it is blank the manual step is shown, otherwise the
 * code is copied into dataRequest and the relation-select step is shown. deviceBind sends a
 * request to the presenter, and deviceBindSuccess opens the device detail screen and closes this
 * one. A BindApplyEvent from EventBus shows a dialog that can close the activity.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.event.BindApplyEvent
import com.cydetra.hbx.pro.wear.mvp.contract.DeviceBindContract
import com.cydetra.hbx.pro.wear.mvp.presenter.DeviceBindPresenter
import com.cydetra.hbx.pro.wear.ui.fragment.BindManuallyFragment
import com.cydetra.hbx.pro.wear.ui.fragment.BindRelationSelectFragment
import app.util.Toaster
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 穿戴绑定
 */
class DeviceBindActivity : BaseMvpActivity<DeviceBindContract.View, DeviceBindContract.Presenter>(), DeviceBindContract.View {




    /**
     * Both steps stay in the container for the whole life of the activity and only their
     * visibility changes, so switchFragment depends on initView having set both fields.
     */
    private var mBindManuallyFragment: BindManuallyFragment? = null
    private var mBindRelationSelectFragment: BindRelationSelectFragment? = null
    /**
     * Public and mutable so it can be filled before deviceBind is called; initView writes a passed
     * bind code into it.
     */
    var dataRequest = DeviceBean.BindDataRequest()
    /**
     * Empty unless the launching intent carried a "bindCode" extra; whether it is blank decides
     * which step is shown first.
     */
    private var bind_code = "";

    override fun initView() {
        super.initView()
        // A recreated activity gets back the steps the fragment manager restored, under their tags.
        mBindManuallyFragment = supportFragmentManager.findFragmentByTag(BindManuallyFragment::class.java.getSimpleName()) as BindManuallyFragment?
        mBindRelationSelectFragment = supportFragmentManager.findFragmentByTag(BindRelationSelectFragment::class.java.getSimpleName()) as BindRelationSelectFragment?
        if (mBindManuallyFragment == null) {
            mBindManuallyFragment = BindManuallyFragment()
        }
        if (mBindRelationSelectFragment == null) {
            mBindRelationSelectFragment = BindRelationSelectFragment()
        }
        // The one transaction adds only the fragments that are not yet attached, so a restored
        // instance is not added to the container a second time.
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        if (!mBindManuallyFragment!!.isAdded) mFragmentTransaction.add(R.id.fl_fragment_content, mBindManuallyFragment!!, BindManuallyFragment::class.java.getSimpleName())
        if (!mBindRelationSelectFragment!!.isAdded) mFragmentTransaction.add(R.id.fl_fragment_content, mBindRelationSelectFragment!!, BindRelationSelectFragment::class.java.getSimpleName())
        mFragmentTransaction.commit()
        // bind_code is read here, so a passed code takes effect only if initData ran before
        // initView; a blank or whitespace-only code starts at step 0.
        if(bind_code.isBlank()){
            switchFragment(0)
        }else{
            dataRequest.bind_code = bind_code
            switchFragment(1)
        }
    }

    override fun initData() {
        if(intent.hasExtra("bindCode")){
            bind_code = intent.getStringExtra("bindCode").toString();
        }

    }

    override fun start() {
    }

    /**
     * Only delegates; if the presenter is null the request is dropped without notice.
     */
    fun deviceBind(dataRequest: DeviceBean.BindDataRequest) {
        presenter?.deviceBind(dataRequest)
    }

    /**
     * Hands the bound device to the detail screen with the flag to go back to the main activity,
     * then finishes so that Back does not return to binding.
     */
    override fun deviceBindSuccess(deviceInfo: DeviceBean.DeviceInfo) {
        Toaster.showShort("绑定成功")
        var intent = Intent(this,DeviceInfoDetailActivity::class.java)
        intent.putExtra("INTENT_KEY_DEVICE_INFO",deviceInfo)
        intent.putExtra("INTENT_KEY_IS_BACK_MAIN_ACTIVITY",true)
        startActivity(intent)
        finish()

    }

    /**
     * Index 0 shows the manual step and 1 shows relation-select; any other index commits nothing.
     * Each call begins a new transaction because a committed one cannot be reused.
     */
    fun switchFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        when (index) {

            0 -> {
                transaction.hide(mBindRelationSelectFragment!!)
                transaction.show(mBindManuallyFragment!!)
                transaction.commit()
            }


            1 -> {
                transaction.hide(mBindManuallyFragment!!)
                transaction.show(mBindRelationSelectFragment!!)
                transaction.commit()
            }
        }

    }

    override fun showLoading() {

        startLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun layoutId(): Int {
       return R.layout.activity_device_bind
    }

    override fun createPresenter(): DeviceBindContract.Presenter {
        return DeviceBindPresenter()
    }

    /**
     * Enables EventBus for this activity, which onBindApplyEvent needs in order to receive events.
     */
    override fun useEventBus(): Boolean {
      return true
    }

    /**
     * Delivered on the main thread because it builds a dialog; only the button at index 0 finishes
     * the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindApplyEvent(event: BindApplyEvent) {
        val msg = event.errorMessage
        val phone = event.ownerPhone
        AlertDialogHelper.create(this, "申请绑定信息已经发送至$phone", object : DialogCallback {
            override fun onButtonClick(data: Any?, which: Int) {
                if (which == 0) {
                    finish()
                }
            }
        }).show()
    }


}
