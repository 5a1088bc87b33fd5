/*
 * Binds each image address in the list to one cell of the avatar grid, loading it with Glide into
 * that cell's image view.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R

/**
 * The preset avatars, by address.
 */
class SystemHeadImageAdapter(private val context: Context, urls: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_system_head_image, urls) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // The default head image shows while an address loads and stays when loading fails, so a
        // cell never waits empty.
        Glide.with(context).load(item)
            .apply(RequestOptions().placeholder(R.drawable.default_head_img).error(R.drawable.default_head_img))
            .into(helper.getView<ImageView>(R.id.iv_head_image))
    }
}
