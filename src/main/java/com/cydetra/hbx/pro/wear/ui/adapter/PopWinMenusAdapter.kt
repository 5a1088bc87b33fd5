/*
 * Shows the user's watches in the drop-down menu, each with a name, an avatar loaded with Glide,
 * and a tick on the watch whose id is DeviceBiz.currentDeviceId.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz

/**
 * The watches of the main screen's drop-down menu; the current one is ticked.
 */
class PopWinMenusAdapter(private val context: Context, devices: MutableList<DeviceBean.DeviceInfo>) :
    BaseQuickAdapter<DeviceBean.DeviceInfo, BaseViewHolder>(R.layout.item_pop_menu_device, devices) {

    override fun convert(helper: BaseViewHolder, item: DeviceBean.DeviceInfo) {
        // An empty name falls back to the wear_name string. The tick is checked at bind time, so
        // after the current watch changes the rows must be redrawn before the tick moves.
        helper.setText(R.id.tv_device_name, if (item.name.isEmpty()) context.getString(R.string.wear_name) else item.name)
            .setVisible(R.id.iv_device_checked, item.device_id == DeviceBiz.currentDeviceId)
        // The avatar address is the wear.files.url system property, or a built-in default,
        // followed by headimageurl. default_head_img is shown while loading and when loading
        // fails.
        Glide.with(context).load(System.getProperty("wear.files.url", "http://media.example/") + item.headimageurl)
            .apply(RequestOptions().placeholder(R.drawable.default_head_img).error(R.drawable.default_head_img))
            .into(helper.getView(R.id.iv_device_avatar))
    }
}
