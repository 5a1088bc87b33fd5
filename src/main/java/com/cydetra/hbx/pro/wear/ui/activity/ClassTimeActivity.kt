/*
 * Lists the current watch's schedules and sends the user to ClassTimeSetActivity to add or edit
 * one. SchedulePresenter loads the list in start and again on every ScheduleChangedEvent, and each
 * result replaces the adapter's data. A subclass can give the toolbar a different title through
 * listTitle.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.TimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.ScheduleBean
import com.cydetra.hbx.pro.wear.model.ScheduleChangedEvent
import com.cydetra.hbx.pro.wear.mvp.contract.ScheduleContract
import com.cydetra.hbx.pro.wear.mvp.presenter.SchedulePresenter
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewListDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The watch's class times: each opens ClassTimeSetActivity, as does the add icon; the list is
 * read again when one was saved or deleted.
 */
open class ClassTimeActivity : BaseMvpActivity<ScheduleContract.View, ScheduleContract.Presenter>(), ScheduleContract.View {

    /**
     * Only the adapter's starting data. After setNewData the adapter holds the list it was given
     * instead, so this list stops reflecting what is shown.
     */
    private val schedules = mutableListOf<ScheduleBean.ScheduleInfo>()

    private val adapter = object : BaseQuickAdapter<ScheduleBean.ScheduleInfo, BaseViewHolder>(R.layout.item_class_time, schedules) {
        override fun convert(helper: BaseViewHolder, item: ScheduleBean.ScheduleInfo) {
            helper.setText(R.id.tv_title, item.content)
                .setText(R.id.tv_time, TimeFormatter.formatAlarmTime(item.alarm_time))
                .setText(R.id.tv_week, TimeFormatter.formatWeekDays(item.week))
        }
    }

    /** The title of the list. */
    protected open val listTitle = "上课禁用"

    override fun layoutId(): Int = R.layout.activity_class_time

    override fun createPresenter(): ScheduleContract.Presenter = SchedulePresenter()

    /**
     * onScheduleChanged receives events only while this activity is registered with EventBus,
     * which this flag requests of the base class.
     */
    override fun useEventBus(): Boolean = true

    /**
     * The add icon calls edit with no schedule, which opens the editor with id "-1". A tap on the
     * right text does nothing.
     */
    override fun initData() {
        findViewById<ToolBarView>(R.id.toolbarView).apply {
            showToolbarTitle(listTitle)
            showToolbarRightIcon(R.mipmap.ic_add)
            setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
                override fun onBackClick() = finish()
                override fun onRightTextClick() {}
                override fun onRightIconClick() = edit(null)
            })
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ClassTimeActivity)
            addItemDecoration(RecyclerViewListDecoration(this@ClassTimeActivity, LinearLayoutManager.VERTICAL, true))
            adapter = this@ClassTimeActivity.adapter
        }
        // position indexes adapter.data, the list currently shown, so a tap opens that row's
        // schedule even after setNewData has replaced the list.
        adapter.setOnItemClickListener { _, _, position -> edit(adapter.data[position]) }
    }

    /**
     * The first load happens here; later loads come only from onScheduleChanged.
     */
    override fun start() {
        presenter?.loadSchedules()
    }

    /**
     * A null info means adding: the id extra is "-1" and no schedule extra is set. Editing passes
     * the row's alarm_id and the whole ScheduleInfo, so ScheduleInfo has to be an Intent extra
     * type. SchedulePresenter.saveSchedule treats "-1" as a new schedule.
     */
    private fun edit(info: ScheduleBean.ScheduleInfo?) {
        val intent = Intent(this, ClassTimeSetActivity::class.java)
            .putExtra("INTENT_KEY_CLASSTIME_ID", info?.alarm_id ?: "-1")
        info?.let { intent.putExtra("INTENT_KEY_SCHEDULE_INFO", it) }
        startActivity(intent)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread whatever thread posted the event, so the reload,
     * and the adapter update that follows it, run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleChanged(event: ScheduleChangedEvent) {
        presenter?.loadSchedules()
    }

    /**
     * Replaces all shown rows with the new list; an empty list clears the screen.
     */
    override fun loadScheduleList(scheduleInfoList: List<ScheduleBean.ScheduleInfo>) {
        adapter.setNewData(scheduleInfoList)
    }

    override fun getDataListFail() {
    }

    override fun saveSaveScheduleSuccess() {
    }

    override fun deleteScheduleSuccess() {
    }
}
