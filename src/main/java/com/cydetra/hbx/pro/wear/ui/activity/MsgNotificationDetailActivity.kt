/*
 * Shows the notifications of one category, taken from the launching intent, in a list under a
 * toolbar whose back button closes the screen. The category sets the toolbar title and drives a
 * background load through MsgNotificationBiz, which also marks the loaded entries read. The
 * results are copied into a list that the adapter shares, applied on the main thread, and then a
 * MsgNotifyListChangedEvent is posted on the default EventBus.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.cydetra.hbx.pro.wear.event.MsgNotifyListChangedEvent
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.biz.MsgNotificationBiz
import com.cydetra.hbx.pro.wear.ui.adapter.MsgNotificationDetailAdapter
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_msg_notification_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MsgNotificationDetailActivity : BaseActivity() {

    /**
     * Lazy, so the adapter is built on first use in start(), after msgInfoList below is
     * initialized; the adapter receives that same list instance.
     */
    private val adapterLazy = lazy { MsgNotificationDetailAdapter(this, msgInfoList) }

    private val msgInfoList = mutableListOf<MsgNotificationBean.MsgInfo>()
    /**
     * Stays 0 when the intent has no category extra; refreshNotificationListByCategory reads it on
     * the IO thread.
     */
    private var category: Int = 0
    private fun getMAdapter():MsgNotificationDetailAdapter = adapterLazy.value

    override fun layoutId(): Int = R.layout.activity_msg_notification_detail

    override fun initView() {
        category = intent.getIntExtra("INTENT_KEY_MSG_NOTIFICATION_CATEGORY", 0)

        toolbarView.showToolbarTitle(MsgNotificationBiz.getTitleByCategory(category))

        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                finish()
            }

            override fun onRightIconClick() {

            }

            override fun onRightTextClick() {

            }

        })

    }

    override fun start() {
        mLayoutStatusView = multiple_status_view
        // Pull-to-refresh is switched off, so the list is loaded only once, when start() runs.
        swipeRefreshLayout.isEnabled = false
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MsgNotificationDetailActivity)
            adapter = getMAdapter()
            setHasFixedSize(true)
        }

        getMAdapter().apply {
            bindToRecyclerView(recyclerView)
            // Item clicks are ignored.
            setOnItemClickListener { _, _, _ -> }

        }

        refreshNotificationListByCategory()
    }

    override fun initData() {

    }

    // Loads the category's notifications in the background, marks them read, then shows them on the main thread.
    private fun refreshNotificationListByCategory() {
        GlobalScope.launch(Dispatchers.IO) {
            // This local shadows the field, which is why the field is reached through
            // this@MsgNotificationDetailActivity below.
            val msgInfoList = MsgNotificationBiz.getMsgInfoListByCategory(category)
            MsgNotificationBiz.setMsgNotificationStateRead(msgInfoList)
            withContext(Dispatchers.Main){
                // The shared list is changed only on the main thread, where the adapter also reads
                // it.
                this@MsgNotificationDetailActivity.msgInfoList.clear()
                this@MsgNotificationDetailActivity.msgInfoList.addAll(msgInfoList)
                getMAdapter().refresh(this@MsgNotificationDetailActivity.msgInfoList)
                // Posted after the read state is written, so subscribers see the entries as read.
                EventBus.getDefault().post(MsgNotifyListChangedEvent())
            }
        }
    }

}
