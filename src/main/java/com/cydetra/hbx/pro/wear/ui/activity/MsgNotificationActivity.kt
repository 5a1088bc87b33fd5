/*
 * Shows two lists: the bind applications still waiting for an answer, fetched through the
 * presenter, and the newest notification of each category, read from the local database. start
 * requests the applications and notifications and reloads the categories, and a
 * MsgNotifyListChangedEvent reloads the categories again. The agree and refuse buttons send a
 * status to the presenter, and showSettingSaved then fetches the applications again, so an
 * answered one drops out through the status filter. Tapping a category opens the detail screen for
 * that category.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.biz.MsgNotificationBiz
import com.cydetra.hbx.pro.wear.event.MsgNotifyListChangedEvent
import com.cydetra.hbx.pro.wear.mvp.contract.MsgNotificationContract
import com.cydetra.hbx.pro.wear.mvp.presenter.MsgNotificationPresenter
import com.cydetra.hbx.pro.wear.ui.adapter.MsgNotificationAdapter
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The messages: the bind applications waiting for the admin's answer, then a row per kind of
 * notification with its newest one; a kind opens MsgNotificationDetailActivity.
 */
class MsgNotificationActivity : BaseMvpActivity<MsgNotificationContract.View, MsgNotificationContract.Presenter>(),
    MsgNotificationContract.View {

    /**
     * Both lists are cleared and refilled in place and then passed to setNewData, so the adapters
     * and the click handlers work on the same objects.
     */
    private val applies = mutableListOf<BindAndUnBind.ApplyBindInfo>()
    private val categories = mutableListOf<MsgNotificationBean.MsgInfo>()
    private val categoryAdapter = MsgNotificationAdapter(categories)

    private val applyAdapter = object : BaseQuickAdapter<BindAndUnBind.ApplyBindInfo, BaseViewHolder>(R.layout.item_bind_apply, applies) {
        override fun convert(helper: BaseViewHolder, item: BindAndUnBind.ApplyBindInfo) {
            // addOnClickListener routes both buttons to the item child click listener set in
            // initView.
            helper.setText(R.id.tv_apply_content, "${item.user_name}申请以“${item.relation}”的身份绑定手表")
                .addOnClickListener(R.id.btn_agree, R.id.btn_refuse)
        }
    }

    override fun layoutId(): Int = R.layout.activity_msg_notification

    override fun createPresenter(): MsgNotificationContract.Presenter = MsgNotificationPresenter()

    override fun useEventBus(): Boolean = true

    override fun initData() {
        findViewById<ToolBarView>(R.id.toolbarView).apply {
            showToolbarTitle("消息通知")
            setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
                override fun onBackClick() = finish()
                override fun onRightTextClick() {}
                override fun onRightIconClick() {}
            })
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.rv_bind_apply).apply {
            layoutManager = LinearLayoutManager(this@MsgNotificationActivity)
            adapter = applyAdapter
        }
        // The position indexes applies, which is the adapter's own list because it is refilled in
        // place.
        applyAdapter.setOnItemChildClickListener { _, view, position ->
            val apply = applies[position]
            // 1 agrees to the application, 2 refuses it.
            val status = if (view.id == R.id.btn_agree) 1 else 2
            // The row stays on screen until showSettingSaved fetches the list again.
            presenter?.requestHandleBindRequest(apply.apply_user_id, apply.device_id, apply.relation, status)
        }
        findViewById<RecyclerView>(R.id.rv_notification_list).apply {
            layoutManager = LinearLayoutManager(this@MsgNotificationActivity)
            adapter = categoryAdapter
        }
        // Only the category number is passed to the detail screen, not the MsgInfo itself.
        categoryAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, MsgNotificationDetailActivity::class.java)
                .putExtra("INTENT_KEY_MSG_NOTIFICATION_CATEGORY", categories[position].category))
        }
    }

    override fun start() {
        presenter?.requestGetBindRequest()
        // Nothing is done with this response here (getNotificationSuccess is empty); the category
        // rows come from refreshCategories.
        presenter?.requestGetNotification()
        refreshCategories()
    }

    /** The newest notification of each kind that has any, read from the database. */
    private fun refreshCategories() {
        // The database reads run on the IO dispatcher, and the list is swapped on Main so the
        // adapter is changed only on the UI thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Categories 10, 20, 30 and 40 are read in that order, and a category with no messages
            // is dropped: if only 20 and 40 have messages, two rows show. The first element of
            // each list is the one shown.
            val newest = listOf(10, 20, 30, 40).mapNotNull { MsgNotificationBiz.getMsgInfoListByCategory(it).firstOrNull() }
            withContext(Dispatchers.Main) {
                categories.clear()
                categories.addAll(newest)
                categoryAdapter.setNewData(categories)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgNotifyListChanged(event: MsgNotifyListChangedEvent) {
        refreshCategories()
    }

    override fun getBindApplyMessageSuccess(list: MutableList<BindAndUnBind.ApplyBindInfo>) {
        // Only the applications still waiting for an answer.
        applies.clear()
        // For example, three applications with statuses 0, 1 and 0 give two rows.
        applies.addAll(list.filter { it.status == 0 })
        applyAdapter.setNewData(applies)
    }

    override fun getNotificationSuccess() {
    }

    override fun showSettingSaved() {
        // Fetches the list again after an application is handled, so the answered one is filtered
        // out.
        presenter?.requestGetBindRequest()
    }
}
