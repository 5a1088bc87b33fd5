/*
 * Shows each chat group member's name and head picture, loading the picture with Glide from a base
 * address plus the member's head_image.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean

/**
 * The members of a chat group: picture and name.
 */
class GroupMembersAdapter(private val context: Context, members: MutableList<ChatGroupBean.Member>) :
    BaseQuickAdapter<ChatGroupBean.Member, BaseViewHolder>(R.layout.item_group_member, members) {

    override fun convert(helper: BaseViewHolder, item: ChatGroupBean.Member) {
        helper.setText(R.id.tv_member_name, item.nick_name)
        // The base address is the wear.files.url system property, or a built-in default when that
        // is not set, followed by head_image. The placeholder and the error image are both
        // default_head_img, so a missing or failed picture still shows a head.
        Glide.with(context).load(System.getProperty("wear.files.url", "http://media.example/") + item.head_image)
            .apply(RequestOptions().placeholder(R.drawable.default_head_img).error(R.drawable.default_head_img))
            .into(helper.getView<ImageView>(R.id.iv_member_head))
    }
}
