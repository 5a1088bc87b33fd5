/*
 * Shows the notifications of one category, each with text built by MsgNotificationBiz and a
 * formatted time; refresh swaps in a new list.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.biz.MsgNotificationBiz

/**
 * The notifications of one category: what happened, and when.
 */
class MsgNotificationDetailAdapter(context: Context, list: MutableList<MsgNotificationBean.MsgInfo>) :
    BaseQuickAdapter<MsgNotificationBean.MsgInfo, BaseViewHolder>(R.layout.item_msg_notification_detail, list) {

    override fun convert(helper: BaseViewHolder, item: MsgNotificationBean.MsgInfo) {
        // The text comes from MsgNotificationBiz using the type and content, and the timestamp is
        // formatted with the shared TIME_SDF pattern.
        helper.setText(R.id.tv_content, MsgNotificationBiz.getContent(item.type, item.content))
            .setText(R.id.tv_time, DateUtils.formatTimestamp(item.time, MsgNotificationBiz.TIME_SDF))
    }

    /**
     * Replaces the adapter's data with the given list and redraws it.
     */
    fun refresh(list: List<MsgNotificationBean.MsgInfo>) {
        setNewData(list)
    }
}
