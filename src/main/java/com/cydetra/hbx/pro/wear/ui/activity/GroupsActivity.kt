/*
 * Lists the user's chat groups and opens ChatActivity for the tapped one. start calls the
 * presenter's loadGroups, and showGroups hands the result to the adapter. Each row is named after
 * the watch whose device_id matches the group's, looked up in DeviceBiz's device list, with the
 * device_nickname string as a fallback. The whole GroupInfo object travels to the chat screen as
 * an intent extra.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.GroupListPresenter
import app.contract.GroupListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.presenter.GroupsPresenter
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewListDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

/**
 * The user's chat groups, one per watch; a group opens its chat.
 */
class GroupsActivity : BaseMvpActivity<GroupListView, GroupListPresenter>(), GroupListView {

    private val groups = mutableListOf<ChatGroupBean.GroupInfo>()

    private val adapter = object : BaseQuickAdapter<ChatGroupBean.GroupInfo, BaseViewHolder>(R.layout.item_group, groups) {
        override fun convert(helper: BaseViewHolder, item: ChatGroupBean.GroupInfo) {
            // The lookup runs on every bind, so a renamed watch shows its new name once the row is
            // redrawn; a group whose watch is not in the list gets the fallback name.
            val watch = DeviceBiz.getDeviceInfoList().firstOrNull { it.device_id == item.device_id }
            // A watch named "Tom" gives "Tom" plus the fixed suffix, while an empty name or no
            // matching watch gives the device_nickname string plus the same suffix.
            val name = if (watch == null || watch.name.isEmpty()) getString(R.string.device_nickname) else watch.name
            helper.setText(R.id.tv_group_name, name + "的家庭组")
        }
    }

    override fun layoutId(): Int = R.layout.activity_groups

    override fun createPresenter(): GroupListPresenter = GroupsPresenter()

    override fun initData() {
        findViewById<ToolBarView>(R.id.toolbarView).apply {
            showToolbarTitle("微聊")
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
            layoutManager = LinearLayoutManager(this@GroupsActivity)
            addItemDecoration(RecyclerViewListDecoration(this@GroupsActivity, LinearLayoutManager.VERTICAL, true))
            adapter = this@GroupsActivity.adapter
        }
        // Reads adapter.data rather than groups, because showGroups hands the adapter a different
        // list; the GroupInfo is passed under INTENT_KEY_GROUP_INFO.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ChatActivity::class.java).putExtra("INTENT_KEY_GROUP_INFO", adapter.data[position]))
        }
    }

    override fun start() {
        // No device id is passed, so which groups come back is decided by the presenter.
        presenter?.loadGroups()
    }

    override fun showGroups(list: MutableList<ChatGroupBean.GroupInfo>) {
        adapter.setNewData(list)
    }

    override fun showGroupError() {
    }
}
