/*
 * Lets the user add or edit one class-time entry: a title, start and end times taken from an
 * hour-and-minute picker, and repeat weekdays picked in a seven-column grid. initData reads the
 * entry id and any existing ScheduleInfo from the intent, and initView expects both to be set
 * already when it fills the form. Picker and weekday callbacks write into the on-screen fields and
 * into classTimeInfo. The toolbar check icon validates the fields and hands classTimeInfo to the
 * presenter. A successful save or delete posts ScheduleChangedEvent on EventBus and closes the
 * screen.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.animation.LayoutTransition
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.alertview.AlertView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.ScheduleBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.model.ScheduleChangedEvent
import com.cydetra.hbx.pro.wear.mvp.contract.ScheduleContract
import com.cydetra.hbx.pro.wear.mvp.presenter.SchedulePresenter
import app.settings.TimeFormatter
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.ui.adapter.ChooseWeekAdapter
import com.cydetra.hbx.pro.wear.ui.item.WeekItem
import app.util.DateUtils
import app.util.LogUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_classtime_set.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 添加或编辑上课时间
 */
class ClassTimeSetActivity : BaseMvpActivity<ScheduleContract.View, ScheduleContract.Presenter>(), ScheduleContract.View {

    private var mAlertViewEdit: AlertView? = null
    /**
     * 时间选择器
     */
    private var pvTime: TimePickerView? = null

    /**
     * Holds the entry being edited or created, and is the object sent to saveSchedule. initView
     * creates an empty one when the intent carried none, so a save never silently skips.
     */
    private var classTimeInfo: ScheduleBean.ScheduleInfo? = null

    /**
     * In edit mode this id also drives the delete request and the delete button's visibility.
     */
    private var classTimeId: String = "-1" // 上课时间ID, -1表示新增上课时间


    override
    fun layoutId(): Int {
        return R.layout.activity_classtime_set
    }

    override
    fun createPresenter(): ScheduleContract.Presenter {
        return SchedulePresenter()
    }

    override fun initData() {
        toolbarView.showToolbarTitle(R.string.str_add_class_time)
        toolbarView.showToolbarRightIcon(R.mipmap.ic_check)
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextClick() {
            }

            override fun onRightIconClick() {
                val str_classtime_title = tv_classtime_title.text.toString()
                if(TextUtils.isEmpty(str_classtime_title)){
                    Toaster.showShort(R.string.str_error_empty_title)
                    return
                }

                // The title may be at most 12 chars, counted as UTF-16 code units by
                // CharSequence.length.
                if(tv_classtime_title.text.length > 12 ){
                    Toaster.showShort(R.string.str_error_more_title)
                    return
                }

                if (tv_classtime_start_time.text.isEmpty()) {
                    Toaster.showShort("请填写上课开始时间")
                    return
                }
                if (tv_classtime_end_time.text.isEmpty()) {
                    Toaster.showShort("请填写上课结束时间")
                    return
                }
                val str_classtime_repeat = tv_classtime_repeat.text.toString()
                if(str_classtime_repeat.isEmpty()){
                    Toaster.showShort(R.string.str_error_empty_week)
                    return
                }
                var str_classtime_start_time = tv_classtime_start_time.text.toString()
                // Start and end are parsed with the same "HH:mm" pattern, and the resulting
                // strings are used both for the order check below and as the stored value.
                str_classtime_start_time = DateUtils.toTimestamp(str_classtime_start_time, SimpleDateFormat("HH:mm", Locale.getDefault()))

                var str_classtime_end_time = tv_classtime_end_time.text.toString()
                str_classtime_end_time = DateUtils.toTimestamp(str_classtime_end_time, SimpleDateFormat("HH:mm", Locale.getDefault()))

                // toLong throws NumberFormatException if DateUtils returns a non-numeric string.
                val int_classtime_start = str_classtime_start_time.toLong()
                val int_classtime_end = str_classtime_end_time.toLong()

                // Equal times are rejected as well, so 08:00 to 08:00 fails just like an end that
                // comes before the start.
                if (int_classtime_start >= int_classtime_end) {
                    Toaster.showShort(R.string.alarm_endtime_error)
                    return
                }
                // Stored as the pair "start,end", which TimeFormatter.formatBeginTime and
                // formatEndTime split back apart in initView.
                classTimeInfo?.alarm_time = str_classtime_start_time + "," + str_classtime_end_time
                classTimeInfo?.content = tv_classtime_title.text.toString()

                // Only a new entry is forced to the enabled flag with alarm_id "-1". An edited
                // entry keeps the status and alarm_id it arrived with.
                if (classTimeId == "-1") {
                    // 新增上课时间
                    classTimeInfo?.status = TimeFormatter.enabledFlag
                    classTimeInfo?.alarm_id = "-1"
                }

                 classTimeInfo?.let {
                     // The result comes back through saveSaveScheduleSuccess, which closes the
                     // screen.
                     presenter?.saveSchedule(it)
                }
            }
        })

        // If the extra is missing, the null String becomes "null" rather than "-1", so the screen
        // behaves as an edit.
        classTimeId = intent.getStringExtra("INTENT_KEY_CLASSTIME_ID").toString()

        if (intent.hasExtra("INTENT_KEY_SCHEDULE_INFO")) {
            // When the extra is absent, classTimeInfo stays null here and initView fills it in.
            classTimeInfo = intent.getSerializableExtra("INTENT_KEY_SCHEDULE_INFO") as ScheduleBean.ScheduleInfo?
        }
    }

    override fun initView() {
        super.initView()

        with(rv_choose_week) {
            // Seven columns put all weekDays items in one row, one cell per weekday.
            layoutManager = GridLayoutManager(this@ClassTimeSetActivity, 7)
            adapter = chooseWeekAdapter
        }

        chooseWeekAdapter.bindToRecyclerView(rv_choose_week)
        chooseWeekAdapter.setOnWeekSelectListener(onWeekSelectListener)

        //增加动画
        val mTransitioner = LayoutTransition()
        // With only the disappearing transition turned off, the weekday list animates when it
        // appears but vanishes at once when hidden.
        mTransitioner.disableTransitionType(LayoutTransition.DISAPPEARING)
        llWeekList.layoutTransition = mTransitioner

        if (classTimeId == "-1") {
            toolbarView.showToolbarTitle(R.string.str_add_class_time)
        } else {
            toolbarView.showToolbarTitle(R.string.str_modify)
            classTimeInfo?.let {
                // 显示已有的上课时间及选中的星期
                tv_classtime_title.setText(it.content)
                tv_classtime_start_time.text = TimeFormatter.formatBeginTime(it.alarm_time)
                tv_classtime_end_time.text = TimeFormatter.formatEndTime(it.alarm_time)
                tv_classtime_repeat.text = TimeFormatter.formatWeekDays(it.week)
                if (it.week.isNotEmpty()) {
                    // week is a comma-separated list of 1-based day numbers. For example, "1,3"
                    // selects weekDays[0] and weekDays[2]. A non-numeric or out-of-range entry
                    // throws inside the try and is skipped.
                    val weekArr = it.week.split(",")
                    for (week in weekArr) {
                        if (week.isEmpty())  continue
                        try {
                            val w = Integer.parseInt(week)
                            weekDays[w-1].isSelected = true
                            chooseWeekAdapter.notifyItemChanged(w-1)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

        // Runs after the edit branch, so a new entry starts with default fields and is filled only
        // by the user's input.
        if (classTimeInfo == null) {
            classTimeInfo = ScheduleBean.ScheduleInfo()
        }

        val deviceInfo = DeviceBiz.getCurrentWatchInfo()
        // Delete is offered only for an existing entry on a watch whose owner_id, compared as a
        // string, matches the logged-in user.
        if (deviceInfo != null && deviceInfo.owner_id.toString() == UserPrefs.userInfo.user_id && classTimeId != "-1") {
            btn_delete_class_time.visibility = View.VISIBLE
        } else {
            btn_delete_class_time.visibility = View.GONE
        }

        initTimePicker()

        ll_classtime_start.setOnClickListener {
            // The clicked row is passed to show so that onTimeSelect can tell, by v.id, which time
            // field to fill. Both rows share one picker.
            pvTime?.show(it)
        }
        ll_classtime_end.setOnClickListener {
            pvTime?.show(it)
        }

        ll_classtime_repeat.setOnClickListener {
            if (llWeekList.visibility == View.VISIBLE) {
                llWeekList.visibility = View.GONE
            } else {
                llWeekList.visibility = View.VISIBLE
            }
        }

        btn_delete_class_time.setOnClickListener {
            // Deletes by the id from the intent. Success arrives in deleteScheduleSuccess.
            presenter?.deleteSchedule(classTimeId)
        }
    }

    // 一周的数据
    private val weekDays = mutableListOf(
            WeekItem("一", false),
            WeekItem("二", false),
            WeekItem("三", false),
            WeekItem("四", false),
            WeekItem("五", false),
            WeekItem("六", false),
            WeekItem("七", false)
    )

    /**
     * The adapter renders from the weekDays list itself, which is why initView flips isSelected
     * there and then calls notifyItemChanged.
     */
    private val chooseWeekAdapter: ChooseWeekAdapter by lazy {
        ChooseWeekAdapter(this, weekDays)
    }

    /**
     * The adapter's week string is shown through formatWeekDays and stored unchanged. The save
     * check later only tests that the shown text is not empty.
     */
    private val onWeekSelectListener = object : ChooseWeekAdapter.OnWeekSelectListener {
        override fun onSelected(week: String) {
            LogUtils.d("onWeekSelect() called with: week = [$week]")
            tv_classtime_repeat.text = TimeFormatter.formatWeekDays(week)
            classTimeInfo?.week = week
        }
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimePicker() {
        //时间选择器
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {

                // The pattern has no explicit Locale, so the default locale formats the 24-hour
                // text that the save handler parses back with "HH:mm".
                val format = SimpleDateFormat("HH:mm")
                val result = format.format(date)
                // The view id matches one of the two rows whose clicks opened the picker.
                when (v.id) {
                    R.id.ll_classtime_end -> {
                        tv_classtime_end_time.text = result
                    }
                    R.id.ll_classtime_start -> {
                        tv_classtime_start_time.text = result
                    }
                }
            }
        })
                //年月日时分秒 的显示与否
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .isDialog(true)
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2f)
                .isAlphaGradient( true)
                .build()

        //修改动画样式
        val dialog = pvTime!!.dialog
        // Restyles the dialog picker as a full-width sheet anchored to the bottom, with a slide
        // animation and a light dim behind it.
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime!!.dialogContainerLayout.layoutParams = params

            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                window.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                window.setDimAmount(0.3f)
            }
        }
    }


    /**
     * This screen never loads a list, so the list callbacks from ScheduleContract.View are left
     * empty.
     */
    override fun getDataListFail() {

    }

    override fun loadScheduleList(scheduleInfoList: List<ScheduleBean.ScheduleInfo>) {

    }

    override fun start() {

    }

    override fun deleteScheduleSuccess() {
        // Listeners of ScheduleChangedEvent can refresh their schedule data before this screen
        // closes.
        EventBus.getDefault().post(ScheduleChangedEvent())
        finish()
    }

    override fun saveSaveScheduleSuccess() {
        // Same exit path as delete: notify listeners, then close.
        EventBus.getDefault().post(ScheduleChangedEvent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAlertViewEdit?.dismiss()
    }
}
