/*
 * Shows a list of on/off switches for the current watch and saves the settings each time one is
 * toggled. In initView, initSwitchItems builds the item objects. Then refreshDataList fills the
 * shared quickSwitchesInfo from the watch's comma-separated switches string, or from all-"0"
 * defaults. It copies each value into its item and hands a subset of items to the adapter. Tapping
 * an item's switch toggles it, writes the new state into the matching field by item type and asks
 * the presenter to send the whole info. notifyBindChanged later stores that same object through
 * DeviceBiz.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.QuickSwitchesInfo
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import app.contract.BindCallback
import app.contract.QuickSwitchPresenter2
import com.cydetra.hbx.pro.wear.mvp.presenter.QuickSwitchPresenter
import com.cydetra.hbx.pro.wear.ui.adapter.QuickSwitchAdapter
import com.cydetra.hbx.pro.wear.ui.item.QuickSwitchItem
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewListDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

import kotlinx.android.synthetic.main.act_watch_quick_switch.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class QuickSwitchSetActivity : BaseMvpActivity<BindCallback, QuickSwitchPresenter2>(), BindCallback {

    /**
     * Each item field stays null until initSwitchItems runs, and refreshDataList dereferences them
     * with !!, so initSwitchItems must be called first.
     */
    private var strangeCallItem: QuickSwitchItem? = null
    private var reservePowerItem: QuickSwitchItem? = null
    private var powerSaveModeItem: QuickSwitchItem? = null
    private var callPositionItem: QuickSwitchItem? = null
    private var autoAnswerItem: QuickSwitchItem? = null
    private var disAllowShutdownItem: QuickSwitchItem? = null
    private var voLTEModeItem: QuickSwitchItem? = null
    private var autoDeleteTimeoutSchedule: QuickSwitchItem? = null
    /**
     * The adapter wraps this same instance, so refreshDataList clears and refills it rather than
     * replacing it.
     */
    private val quickSwitchList: MutableList<QuickSwitchItem> = mutableListOf()

    /**
     * Shared switch state: click handling changes it, and both the presenter request and
     * notifyBindChanged send it. It is null until refreshDataList has run.
     */
    private var quickSwitchesInfo: QuickSwitchesInfo? = null

    companion object {}

    override fun layoutId(): Int {
        return R.layout.act_watch_quick_switch
    }

    override fun start() {
    }

    override fun initData() {
        toolbarView.showToolbarTitle("贴心设置")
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
     * Built lazily on first access in initView, around the quickSwitchList instance that already
     * exists.
     */
    private val adapter: QuickSwitchAdapter by lazy {
        QuickSwitchAdapter(quickSwitchList)
    }


    override fun initView() {
        super.initView()
        rv_quick_switch.layoutManager = LinearLayoutManager(this)
        rv_quick_switch.adapter = adapter
        rv_quick_switch.setHasFixedSize(true)
        rv_quick_switch.addItemDecoration(RecyclerViewListDecoration(this@QuickSwitchSetActivity, LinearLayoutManager.VERTICAL, true))
        adapter.bindToRecyclerView(rv_quick_switch)
        adapter.setOnItemClickListener { _, _, _ -> }
        // i is the adapter position and indexes quickSwitchList directly, so the two must stay in
        // the same order; the empty check returns before any indexing.
        adapter.setOnItemChildClickListener { _, view, i ->
            if (quickSwitchList.isEmpty()) return@setOnItemChildClickListener
            val data = quickSwitchList[i]
            if (view.id == R.id.switch_state) {
                // Toggling first means each getItem(i)!!.getState() below reads the flipped value.
                adapter.toggleSwitch(i)
                // the item type decides which field of the switch info is updated
                when (data.getType()) {
                    0 -> {
                        quickSwitchesInfo!!.strange_call = adapter.getItem(i)!!.getState()
                    }
                    10 -> {
                        quickSwitchesInfo!!.flow_control = adapter.getItem(i)!!.getState()
                    }
                    2 -> {
                        quickSwitchesInfo!!.reserved_power = adapter.getItem(i)!!.getState()
                    }
                    3 -> {
                        quickSwitchesInfo!!.call_location = adapter.getItem(i)!!.getState()
                    }
                    4 -> {
                        quickSwitchesInfo!!.no_shutdown = adapter.getItem(i)!!.getState()
                    }
                    5 -> {
                        quickSwitchesInfo!!.auto_answer = adapter.getItem(i)!!.getState()
                    }
                    6 -> {
                        quickSwitchesInfo!!.power_saving_mode = adapter.getItem(i)!!.getState()
                    }
                    7 -> {
                        quickSwitchesInfo!!.auto_delete = adapter.getItem(i)!!.getState()
                    }
                }

                // Sends the full info object with every field, not only the one that changed.
                presenter?.requestSetSwitches(quickSwitchesInfo!!)
            }
        }

        initSwitchItems()
        refreshDataList()
    }

    private fun initSwitchItems() {
        strangeCallItem = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.attr_strange_call, "0", 0)
        // This item is not stored in any field or list, so it is dropped; the same holds for the
        // items on the two lines with 8 and 9.
        QuickSwitchItem(R.mipmap.icon_switch_off, R.string.attr_data_save_flow, "0", 1)
        reservePowerItem = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.attr_reserve_power, "0", 2)
        powerSaveModeItem = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.attr_usr_power_saving_mode, "0", 6)
        callPositionItem = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.wear_msetting_call_position, "0", 3)
        autoAnswerItem = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.attr_auto_answer, "0", 5)
        disAllowShutdownItem = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.cydetra_wear_disallow_shutdown, "0", 4)
        QuickSwitchItem(R.mipmap.icon_switch_off, R.string.cydetra_wear_mode_night, "0", 8)
        QuickSwitchItem(R.mipmap.icon_switch_off, R.string.cydetra_wear_long_standby_mode, "0", 9)
        voLTEModeItem = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.cydetra_wear_usr_test_four_g, "0", 10)
        autoDeleteTimeoutSchedule = QuickSwitchItem(R.mipmap.icon_switch_off, R.string.attr_auto_delete, "0", 7)
    }

    private fun refreshDataList() {
        // Clearing first stops repeated calls from adding the same items twice.
        quickSwitchList.clear()
        DeviceBiz.getCurrentWatchInfo()?.let { watchInfo ->
            setSwitches(watchInfo.switches)
        }
        // Reached when there is no current watch info, or when its string had fewer than eight
        // parts.
        if (quickSwitchesInfo == null) {
            quickSwitchesInfo = QuickSwitchesInfo("0", "0", "0", "0", "0", "0", "0", "0")
        }
        strangeCallItem!!.setState(quickSwitchesInfo!!.strange_call)
        // The voLTE item mirrors flow_control, matching the type 10 branch in the click handler.
        voLTEModeItem!!.setState(quickSwitchesInfo!!.flow_control)
        reservePowerItem!!.setState(quickSwitchesInfo!!.reserved_power)
        callPositionItem!!.setState(quickSwitchesInfo!!.call_location)
        disAllowShutdownItem!!.setState(quickSwitchesInfo!!.no_shutdown)
        autoAnswerItem!!.setState(quickSwitchesInfo!!.auto_answer)
        powerSaveModeItem!!.setState(quickSwitchesInfo!!.power_saving_mode)
        autoDeleteTimeoutSchedule!!.setState(quickSwitchesInfo!!.auto_delete)
        // Only these three items are listed; the other items get their state set but are not
        // shown.
        quickSwitchList.add(strangeCallItem!!)
        quickSwitchList.add(autoAnswerItem!!)
        quickSwitchList.add(disAllowShutdownItem!!)

        // Hands the adapter the same list object it already wraps.
        adapter.setNewData(quickSwitchList)
    }

    override fun notifyBindChanged() {
        // This pushes the saved info to DeviceBiz on the activity's coroutineContext once the
        // presenter reports that the save took effect.
        GlobalScope.launch(coroutineContext) {
            // The !! relies on refreshDataList having run during initView.
            DeviceBiz.updateQuickSwitchesInfo(quickSwitchesInfo!!)
        }
    }

    override fun createPresenter(): QuickSwitchPresenter2 {
        return QuickSwitchPresenter()
    }

    override fun showLoading() {
        startLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    /**
     * Maps comma-separated parts in fixed order. For example, "1,0,0,1,0,1,0,0" sets
     * strange_call="1", flow_control="0", reserved_power="0", call_location="1", no_shutdown="0",
     * auto_answer="1", power_saving_mode="0" and auto_delete="0". Parts past the eighth are
     * ignored. With fewer than eight parts, including an empty string, which splits into one part,
     * nothing is written.
     */
    fun setSwitches(switches: String) {
        val parts = switches.split(Regex(","))
        if (parts.size >= 8) {
            if (quickSwitchesInfo == null) quickSwitchesInfo = QuickSwitchesInfo()
            quickSwitchesInfo!!.strange_call = parts[0]
            quickSwitchesInfo!!.flow_control = parts[1]
            quickSwitchesInfo!!.reserved_power = parts[2]
            quickSwitchesInfo!!.call_location = parts[3]
            quickSwitchesInfo!!.no_shutdown = parts[4]
            quickSwitchesInfo!!.auto_answer = parts[5]
            quickSwitchesInfo!!.power_saving_mode = parts[6]
            quickSwitchesInfo!!.auto_delete = parts[7]
        }
    }
}
