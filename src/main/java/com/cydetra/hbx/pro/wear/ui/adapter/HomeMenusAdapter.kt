/*
 * Shows the home tiles with a title, an icon and an optional red dot; each tile's tap runs the
 * click handler that the MenuItem carries.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.ui.item.MenuItem

/**
 * The home screen's tiles; a tap runs the tile's own action.
 */
class HomeMenusAdapter(context: Context?, menus: MutableList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_home_menu, menus) {

    override fun convert(helper: BaseViewHolder, item: MenuItem) {
        helper.setText(R.id.grid_item_title, item.title)
            .setImageResource(R.id.grid_item_image, item.iconRes)
            .setVisible(R.id.iv_red_dot, item.showRedDot)
        // The listener is set on the whole row at every bind and replaces the previous one, so a
        // recycled row always runs the current item's action.
        helper.itemView.setOnClickListener(item.onClick)
    }
}
