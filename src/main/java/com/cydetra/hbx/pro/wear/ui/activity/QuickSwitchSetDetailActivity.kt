/*
 * Shows one on/off setting of the current watch (chosen by the "extraType" extra: 0, 4 or 5) and
 * lets the user flip it through the presenter. The watch's comma-separated switches string is
 * parsed into mQuickSwitchesInfo, and the icon's selected state is derived from the one field that
 * matches quickSwitchType. A tap writes the new value into that field and sends the whole object.
 * The icon is redrawn only when refreshSwitch runs again, at start or on a DeviceListChangeEvent.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.QuickSwitchesInfo
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.event.DeviceListChangeEvent
import com.cydetra.hbx.pro.wear.mvp.contract.QuickSwitchContract
import com.cydetra.hbx.pro.wear.mvp.presenter.QuickSwitchPresenter
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_quickswitchset_details.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickSwitchSetDetailActivity:BaseMvpActivity<QuickSwitchContract.View,QuickSwitchContract.Presenter>(),QuickSwitchContract.View{

    val STATUS_ON = "1"
    val STATUS_OFF = "0"
    private var quickSwitchType = 0
    /**
     * Holds all eight flags; every request sends this whole object, so the seven untouched fields
     * must already hold the watch's current values.
     */
    private var mQuickSwitchesInfo: QuickSwitchesInfo? = QuickSwitchesInfo()

    override fun layoutId(): Int = R.layout.activity_quickswitchset_details

    override fun useEventBus(): Boolean = true

    override fun createPresenter(): QuickSwitchContract.Presenter? = QuickSwitchPresenter()

    override fun initData() {
        // initView branches on this value, so it needs initData to have run first; a missing extra
        // means type 0.
        quickSwitchType = intent.getIntExtra("extraType", 0)
        toolbarView.showToolbarTitle("更多功能")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextClick() {

            }

            override fun onRightIconClick() {
            }

        })
    }

    override fun initView() {
        super.initView()
        // Any other type keeps the title set in initData and the layout's default image and text.
        when(quickSwitchType){
            0->{
                toolbarView.showToolbarTitle(R.string.qs_intelligent_antiharassment)
                iv_backgroud.setImageResource(R.drawable.intelligent_antiharassment)
                tv_explain.setText(getString(R.string.qs_intelligent_antiharassment_details))
            }
            4->{
                toolbarView.showToolbarTitle(R.string.unlimited_mode)
                iv_backgroud.setImageResource(R.drawable.unlimited_mode)
                tv_explain.setText(getString(R.string.qs_unlimited_mode_details))
            }
            5->{
                toolbarView.showToolbarTitle(R.string.title_auto_answer)
                iv_backgroud.setImageResource(R.drawable.auto_answer_mode)
                tv_explain.setText(getString(R.string.qs_auto_answer_mode_details))
            }
        }


        refreshSwitch()

        iv_switch.setOnClickListener {
            // The new value is the inverse of what is shown: if the icon is selected, "0" is sent,
            // otherwise "1".
            var status = if (iv_switch.isSelected) STATUS_OFF else STATUS_ON

            // 0: strange call, 4: no shutdown, 5: auto answer
            when(quickSwitchType){
                0->mQuickSwitchesInfo!!.strange_call = status
                4->mQuickSwitchesInfo!!.no_shutdown = status
                5->mQuickSwitchesInfo!!.auto_answer = status
            }
            // The icon is not toggled here; it only changes once refreshSwitch reads the updated
            // watch info.
            presenter?.requestSetSwitches(mQuickSwitchesInfo!!)

        }
    }

    override fun start() {
    }

    private fun refreshSwitch() {

        // With no current watch, the icon keeps whatever state it had.
        var currentWatchInfo = DeviceBiz.getCurrentWatchInfo()
        LogUtils.log("refreshSwitch() called currentWatchInfo = [" + currentWatchInfo + "]")
        if (currentWatchInfo != null) {
            setSwitches(currentWatchInfo.switches)
            if (mQuickSwitchesInfo != null) {
                // Starts as true so that an unknown type leaves the icon unselected.
                var off:Boolean = true
                when(quickSwitchType){
                    0->off = mQuickSwitchesInfo!!.strange_call == STATUS_OFF
                    4->off = mQuickSwitchesInfo!!.no_shutdown == STATUS_OFF
                    5->off = mQuickSwitchesInfo!!.auto_answer == STATUS_OFF
                    else->{}
                }
                // Selected means the value is anything other than STATUS_OFF. For a type other
                // than 0, 4 or 5, off stays true and the switch shows unselected.
                iv_switch.isSelected = !off
            }
        }
    }

    // switches is a comma-separated list; only applied when it holds at least eight values
    private fun setSwitches(switches: String) {
        // For example, "1,0,0,0,0,1,0,0" with type 5 sets auto_answer to "1", and the icon shows
        // selected. A string with fewer than eight values leaves the previous fields unchanged.
        // Values beyond the eighth are ignored.
        val split = switches.split(Regex(","))
        if (split.size >= 8) {
            if (mQuickSwitchesInfo == null) {
                mQuickSwitchesInfo = QuickSwitchesInfo();
            }
            mQuickSwitchesInfo!!.strange_call = split[0]
            mQuickSwitchesInfo!!.flow_control = split[1]
            mQuickSwitchesInfo!!.reserved_power = split[2]
            mQuickSwitchesInfo!!.call_location = split[3]
            mQuickSwitchesInfo!!.no_shutdown = split[4]
            mQuickSwitchesInfo!!.auto_answer = split[5]
            mQuickSwitchesInfo!!.power_saving_mode = split[6]
            mQuickSwitchesInfo!!.auto_delete = split[7]
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceListChange(event: DeviceListChangeEvent){
        // Re-reads the current watch, so a list change after a set request updates the icon.
        refreshSwitch()
    }

    override fun notifyBindChanged() {
        // Saves the current flags through DeviceBiz inside a coroutine launched in
        // coroutineContext.
        GlobalScope.launch (coroutineContext) {
            DeviceBiz.updateQuickSwitchesInfo(mQuickSwitchesInfo!!)
        }
    }
}
