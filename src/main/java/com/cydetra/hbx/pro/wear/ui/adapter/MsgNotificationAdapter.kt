/*
 * Fills one list row per message notification. MsgNotificationBiz turns the item's type into a
 * category code, and that code picks both the row's icon and its title. The item's type and
 * content give the body text, and its timestamp is formatted with MsgNotificationBiz.TIME_SDF. The
 * delete icon shows only when state is 0.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.biz.MsgNotificationBiz

class MsgNotificationAdapter(val msgNotifyList: List<MsgNotificationBean.MsgInfo>) :
    BaseQuickAdapter<MsgNotificationBean.MsgInfo, BaseViewHolder>(R.layout.item_msg_notification, msgNotifyList) {

    override fun convert(helper: BaseViewHolder?,
                         item: MsgNotificationBean.MsgInfo?) {
        // The library passes nullable arguments, so a missing holder or item leaves the row
        // unbound instead of throwing.
        if (helper == null || item == null) return
        val category = MsgNotificationBiz.defineCategory(item.type)
        // Codes 10, 20, 30 and 40 each pick their own icon, and any other code reuses the icon for
        // 20, so every row has an image.
        when (category) {
            10 -> helper.setImageResource(R.id.iv_icon, R.drawable.ic_msg_notify_call)
            20 -> helper.setImageResource(R.id.iv_icon, R.drawable.ic_msg_notify_bs)
            30 -> helper.setImageResource(R.id.iv_icon, R.drawable.ic_msg_notify_app)
            40 -> helper.setImageResource(R.id.iv_icon, R.drawable.ic_msg_notify_bloodsugar)
            else -> helper.setImageResource(R.id.iv_icon, R.drawable.ic_msg_notify_bs)
        }
        // The title comes from the derived category, while the body uses the raw type together
        // with content.
        helper.setText(R.id.tv_title, MsgNotificationBiz.getTitleByCategory(category))
                .setText(R.id.tv_content, MsgNotificationBiz.getContent(item.type, item.content))
                .setText(R.id.tv_time, DateUtils.formatTimestamp(item.time, MsgNotificationBiz.TIME_SDF))
                .setVisible(R.id.iv_delete, item.state == 0)
    }

}
