/*
 * Shows the watch's scheduled power-on and power-off settings and sends changes through the
 * presenter. refreshDateSet builds a TimingSwitchInfo from the current watch's comma-separated
 * timing_switch string and paints both switches and both times. The switch icons and the time
 * picker change that one shared object and pass the whole object to requestSetBootShutDownAtTime.
 * A tap does not redraw the screen itself: only setBootShutDownAtTimeSuccess stores the object
 * through DeviceBiz and reruns refreshDateSet.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.TimingSwitchInfo
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.BootShutdownAtTimeContract
import com.cydetra.hbx.pro.wear.mvp.presenter.BootShutdownAtTimePresenter
import app.util.DateUtils
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_timing_switch.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 定时开关机设置页
 */
class BootShutdownAtTimeActivity :
    BaseMvpActivity<BootShutdownAtTimeContract.View, BootShutdownAtTimeContract.Presenter>(),
    BootShutdownAtTimeContract.View {

    override fun createPresenter(): BootShutdownAtTimeContract.Presenter {
        return BootShutdownAtTimePresenter()
    }

    /**
     * Left empty; all setup happens in initData and initView.
     */
    override fun start() {
    }

    override fun showLoading() {
        startLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun layoutId(): Int {
        return R.layout.activity_timing_switch
    }


    /**
     * Sets the title and makes the back action finish the screen; both right-side actions are
     * ignored.
     */
    override fun initData() {
        toolbarView.showToolbarTitle("定时开关机")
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

    /**
     * refreshDateSet always leaves timingSwitchInfo non-null, which the click listeners rely on
     * for their !! access. The listeners read pvTime only when clicked, so building the picker
     * last still works.
     */
    override fun initView() {
        super.initView()
        initListener()
        refreshDateSet()
        initTimePicker()
    }


    private var timingSwitchInfo: TimingSwitchInfo? = null

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_timing_switch_on).setOnClickListener {
            // The TextView passed to show() comes back as v in the picker callback, and its id
            // decides which time field changes.
            pvTime?.show(tv_on_switch)
        }
        findViewById<LinearLayout>(R.id.ll_timing_switch_off).setOnClickListener {
            pvTime?.show(tv_off_switch)
        }
        findViewById<ImageView>(R.id.iv_on_switch).setOnClickListener {
            timingSwitchInfo!!.apply {
                // Sends the opposite of the icon's current selection, so a selected icon sends 0.
                // The icon is not toggled here; it changes only when the success callback reruns
                // refreshDateSet.
                poweron_state = if (iv_on_switch.isSelected) {
                    0
                } else {
                    1
                }
            }
            presenter?.requestSetBootShutDownAtTime(timingSwitchInfo!!)
        }

        findViewById<ImageView>(R.id.iv_off_switch).setOnClickListener {
            timingSwitchInfo!!.apply {
                shutdown_state = if (iv_off_switch.isSelected) {
                    0
                } else {
                    1
                }
            }
            presenter?.requestSetBootShutDownAtTime(timingSwitchInfo!!)
        }
    }

    private var pvTime: TimePickerView? = null

    private fun initTimePicker() {
        //时间选择器
        pvTime = TimePickerBuilder(this, { date, v ->
            //选中事件回调
            Log.d("pvTime", "initTimePicker() called with: date = [" + date + "], v = [" + v + "]");

            // For example, picking 07:05 gives "07:05", which DateUtils.toTimestamp then converts
            // with a default-locale HH:mm pattern.
            val timeString = SimpleDateFormat("HH:mm").format(date)

            when (v.getId()) {
                R.id.tv_on_switch -> {
                    timingSwitchInfo?.apply {
                        poweron_time = DateUtils.toTimestamp(timeString, SimpleDateFormat("HH:mm", Locale.getDefault()))
                    }
                }
                R.id.tv_off_switch -> {
                    timingSwitchInfo?.apply {
                        shutdown_time = DateUtils.toTimestamp(timeString, SimpleDateFormat("HH:mm", Locale.getDefault()))
                    }
                }
            }

            // The object is sent after every pick, even when v matches neither id and no field was
            // changed.
            timingSwitchInfo?.apply {

                presenter?.requestSetBootShutDownAtTime(this)
            }

        })
            //年月日时分秒 的显示与否，不设置则默认全部显示
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .isDialog(true)
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .build()
        // The builder shows only the hour and minute columns, and isDialog(true) gives the picker
        // a dialog. That dialog is laid out full width at the bottom, with a slide animation and a
        // 0.3 dim.
        val dialog = pvTime!!.dialog
        if (dialog != null) {

            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime!!.dialogContainerLayout.setLayoutParams(params)

            val dialogWindow = dialog!!.window
            if (dialogWindow != null) {
                dialogWindow!!.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                dialogWindow!!.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                dialogWindow!!.setDimAmount(0.3f)
            }
        }
    }

    private fun refreshDateSet() {
        val deviceInfo = DeviceBiz.getCurrentWatchInfo()
        if (deviceInfo != null) {
            val data = deviceInfo!!.timing_switch
            // Expects four fields in this order: power-on state, power-on time, power-off state,
            // power-off time. For example, "1,a,0,b" turns power-on on and power-off off. Fewer
            // than four fields or a non-integer state throws, and the catch leaves
            // timingSwitchInfo as it was before.
            if (data.length > 0) {
                try {
                    val split = data.split(",")
                    // 开机状态,开机时间， 关机状态， 关机时间
                    timingSwitchInfo = TimingSwitchInfo(split[0].toInt(), split[1], split[2].toInt(), split[3])
                } catch (e: Exception) {
                }
            }

        }
        // Applies only when no earlier value exists and parsing gave nothing: both switches are
        // off and both times are "0".
        if (timingSwitchInfo == null) {
            timingSwitchInfo = TimingSwitchInfo(0, "0", 0, "0")
        }

        timingSwitchInfo?.apply {
            //开机状态 0 关闭  1 开启 ,定时关机状态 0 关闭  1 开启
            iv_on_switch.isSelected = poweron_state == 1
            iv_off_switch.isSelected = shutdown_state == 1
            tv_on_switch!!.text = DateUtils.formatTimestamp(poweron_time.toString(), SimpleDateFormat("HH:mm", Locale.getDefault()))
            tv_off_switch!!.text = DateUtils.formatTimestamp(shutdown_time.toString(), SimpleDateFormat("HH:mm", Locale.getDefault()))

        }

    }


    /**
     * Stores the object that was already changed before the request, then reruns refreshDateSet so
     * the screen shows both states and times again.
     */
    override fun setBootShutDownAtTimeSuccess() {
        timingSwitchInfo?.apply {
            GlobalScope.launch(coroutineContext) {
                DeviceBiz.updateTimingSwitchInfo(this@apply)
                refreshDateSet()
            }
        }

    }

    companion object
}
