/*
 * Shows a fixed menu of section headers and entries and handles a tap according to the entry's
 * action code. The adapter shows either the header text or the entry title on each row. A tap on
 * an entry calls open: two codes open their own screens, the shutdown code asks for confirmation
 * before calling the presenter, and every other code opens QuickSwitchSetDetailActivity with the
 * code as extraType. Nothing is loaded at start, because the menu is built in code.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.mvp.contract.MoreContract
import com.cydetra.hbx.pro.wear.mvp.presenter.MorePresenter
import com.cydetra.hbx.pro.wear.ui.item.MoreSectionItem
import com.cydetra.hbx.pro.wear.ui.item.SectionItem
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback

/**
 * "更多功能": the watch's switches and timed power, and shutting the watch down from afar.
 */
class MoreActivity : BaseMvpActivity<MoreContract.View, MoreContract.Presenter>(), MoreContract.View {

    /**
     * The list order is the display order. Header rows, made with true and a text, carry no
     * SectionItem, so tapping one does nothing.
     */
    private val sections = mutableListOf(
        MoreSectionItem(true, "手表设置"),
        MoreSectionItem(SectionItem("贴心设置", ACTION_QUICK_SWITCHES)),
        MoreSectionItem(SectionItem("陌生来电拦截", ACTION_STRANGE_CALL)),
        MoreSectionItem(SectionItem("禁止关机", ACTION_NO_SHUTDOWN)),
        MoreSectionItem(SectionItem("自动接听", ACTION_AUTO_ANSWER)),
        MoreSectionItem(SectionItem("定时开关机", ACTION_TIMING_SWITCH)),
        MoreSectionItem(true, "远程控制"),
        MoreSectionItem(SectionItem("远程关机", ACTION_SHUTDOWN))
    )

    private val adapter = object : BaseQuickAdapter<MoreSectionItem, BaseViewHolder>(R.layout.item_more, sections) {
        override fun convert(helper: BaseViewHolder, item: MoreSectionItem) {
            // Each row layout holds both views; setGone shows the header view only on header rows
            // and the title only on entries. A null header or title is shown as empty text.
            helper.setGone(R.id.tv_header, item.isHeader)
                .setGone(R.id.tv_title, !item.isHeader)
                .setText(R.id.tv_header, item.header ?: "")
                .setText(R.id.tv_title, item.t?.title ?: "")
        }
    }

    override fun layoutId(): Int = R.layout.activity_more

    override fun createPresenter(): MoreContract.Presenter = MorePresenter()

    override fun initData() {
        findViewById<ToolBarView>(R.id.toolbarView).apply {
            showToolbarTitle("更多功能")
            setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
                override fun onBackClick() = finish()
                override fun onRightTextClick() {}
                override fun onRightIconClick() {}
            })
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@MoreActivity)
            adapter = this@MoreActivity.adapter
        }
        // Indexes sections directly. Header rows have a null t, so the ?.let skips them.
        adapter.setOnItemClickListener { _, _, position -> sections[position].t?.let { open(it.action) } }
    }

    private fun open(action: Int) {
        // ACTION_QUICK_SWITCHES, ACTION_TIMING_SWITCH and ACTION_SHUTDOWN are handled here; every
        // other code, for example ACTION_AUTO_ANSWER, which is 5, goes to the detail screen as
        // extraType.
        when (action) {
            ACTION_QUICK_SWITCHES -> startActivity(Intent(this, QuickSwitchSetActivity::class.java))
            ACTION_TIMING_SWITCH -> startActivity(Intent(this, BootShutdownAtTimeActivity::class.java))
            // Only button index 0 sends the shutdown request; any other button closes the dialog
            // without a request.
            ACTION_SHUTDOWN -> AlertDialogHelper.create(this, "确定要远程关闭手表吗？", object : DialogCallback {
                override fun onButtonClick(data: Any?, which: Int) {
                    if (which == 0) presenter?.requestRemotesShutdown()
                }
            }).show()
            else -> startActivity(Intent(this, QuickSwitchSetDetailActivity::class.java).putExtra("extraType", action))
        }
    }

    override fun start() {
    }

    companion object {
        // The switch screens' extraType: the index of the switch among the watch's switches.
        private const val ACTION_STRANGE_CALL = 0
        private const val ACTION_NO_SHUTDOWN = 4
        private const val ACTION_AUTO_ANSWER = 5
        /**
         * The screen's own codes start at 100, clear of the switch indexes, because any code not
         * matched in open is sent to the detail screen as a switch index.
         */
        private const val ACTION_QUICK_SWITCHES = 100
        private const val ACTION_TIMING_SWITCH = 101
        private const val ACTION_SHUTDOWN = 102
    }
}
