package com.cydetra.hbx.pro.wear.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.ui.item.QuickSwitchItem

/**
 * The watch's switches; the switch of a row is a child view (R.id.switch_state) that reports
 * its clicks.
 */
class QuickSwitchAdapter(items: MutableList<QuickSwitchItem>) :
    BaseQuickAdapter<QuickSwitchItem, BaseViewHolder>(R.layout.item_quick_switch, items) {

    override fun convert(helper: BaseViewHolder, item: QuickSwitchItem) {
        helper.setText(R.id.tv_title, helper.itemView.context.getString(item.titleRes))
            .setImageResource(R.id.switch_state, item.iconRes)
            .addOnClickListener(R.id.switch_state)
        helper.getView<ImageView>(R.id.switch_state).isSelected = item.getState() == "1"
    }

    /** Turns the switch at position over and shows it. */
    fun toggleSwitch(position: Int) {
        val item = getItem(position) ?: return
        item.setState(if (item.getState() == "1") "0" else "1")
        notifyItemChanged(position)
    }
}
