/*
 * Shows a chat group's details. Group info passed in the launching intent fills a four-column
 * member grid and a group name taken from its members. A delete action asks for confirmation
 * before removing the group's chat messages. A ChatMsgInfoListDeletedByGroupEvent, delivered on
 * the main thread, produces the success toast. The members list is handed to the adapter, which is
 * created lazily on first use.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.biz.ChatBiz
import com.cydetra.hbx.pro.wear.event.ChatMsgInfoListDeletedByGroupEvent
import com.cydetra.hbx.pro.wear.ui.adapter.GroupMembersAdapter
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewGridDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupSetActivity : BaseActivity() {

    private var groupInfo: ChatGroupBean.GroupInfo? = null
    /**
     * Backing list given to the adapter when it is built; initView appends the group's members to
     * it.
     */
    private var members: MutableList<ChatGroupBean.Member> = mutableListOf()

    /**
     * Keeps the Lazy instance itself, so the adapter is built only on first access of mAdapter,
     * which happens in initView.
     */
    private val mAdapterDelegate = lazy {
        GroupMembersAdapter(this, members)
    }
    private val mAdapter : GroupMembersAdapter by mAdapterDelegate

    override fun layoutId(): Int {
        return R.layout.activity_group_set
    }

    /**
     * Returning true registers the screen with EventBus so that the deletion subscriber below is
     * called.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData() {
        findViewById<ToolBarView>(R.id.toolbarView).showToolbarTitle("群组信息")
        findViewById<ToolBarView>(R.id.toolbarView).setOnComponentClickListenter(object :
            ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextClick() {

            }

            override fun onRightIconClick() {

            }
        })
        // Group info arrives as a Serializable extra; if the extra is absent the cast yields null,
        // and no name or members are shown.
        groupInfo = intent.getSerializableExtra("INTENT_KEY_GROUP_INFO") as ChatGroupBean.GroupInfo?

    }

    override fun start() {

    }

    override fun initView() {

        findViewById<RecyclerView>(R.id.rv_group_members).apply {
            // Lays out four member cells per row.
            layoutManager = GridLayoutManager(this@GroupSetActivity, 4)
            setHasFixedSize(true)
            addItemDecoration(RecyclerViewGridDecoration(this@GroupSetActivity, 0, 24))
            adapter = this@GroupSetActivity.mAdapter
        }
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_group_members))
        // Member items react to no clicks
        mAdapter.setOnItemClickListener { _, _, _ -> }
        // Skipped entirely when groupInfo is null, which leaves the name view and the grid as laid
        // out.
        groupInfo?.let {
            findViewById<TextView>(R.id.tv_group_name).text = getGroupName(it.members)
            members.addAll(it.members)
            // Resubmits the adapter's data so the grid redraws after the members were appended.
            mAdapter.setNewData(mAdapter.data)
        }
        findViewById<TextView>(R.id.tv_delete_chat_msg).setOnClickListener({
            AlertDialogHelper.create(this, getString(R.string.confirm_delete_chat_record), object :
                DialogCallback {
                override fun onButtonClick(obj: Any?, which: Int) {
                    // Only button index 0 triggers the deletion; any other index does nothing.
                    when (which) {
                        0 -> {
                            groupInfo?.let { ChatBiz.deleteChatMsgByGroupId(it.group_id) }
                        }
                    }
                }
            }).show()
        })
    }

    /**
     * Uses the nick name of the first member whose type is 1. It falls back to the device_nickname
     * string when no such member exists or that nick name is empty, then appends a fixed suffix.
     * For example, members typed 0 "A" and 1 "B" give "B" plus the suffix.
     */
    private fun getGroupName(members: List<ChatGroupBean.Member>): String {
        var name = ""
        for (item in members) {
            if (item.type == 1) {
                name = item.nick_name
                break
            }
        }

        if (name.isEmpty()) {
            name = getString(R.string.device_nickname)
        }
        return name + "的家庭组"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshChatMsgInfoListChange(event: ChatMsgInfoListDeletedByGroupEvent) {
        // Skips the toast when the screen is already closing.
        if (!isFinishing) {
            Toaster.showShort(R.string.delete_success)
        }
    }
}
