/*
 * Fills each profile row from a DeviceInfoItem: an icon, a title, a value, and an arrow only on
 * editable rows.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.bean.DeviceInfoItem

/**
 * The rows of the child's profile; an editable row shows an arrow.
 */
class DeviceInfoAdapter(context: Context, items: MutableList<DeviceInfoItem>) :
    BaseQuickAdapter<DeviceInfoItem, BaseViewHolder>(R.layout.item_device_info, items) {

    override fun convert(helper: BaseViewHolder, item: DeviceInfoItem) {
        // setVisible hides the arrow as INVISIBLE rather than GONE, so a row keeps the arrow's
        // space and its values line up with the editable rows.
        helper.setImageResource(R.id.iv_icon, item.iconRes)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_value, item.value)
            .setVisible(R.id.iv_arrow, item.editable)
    }
}
