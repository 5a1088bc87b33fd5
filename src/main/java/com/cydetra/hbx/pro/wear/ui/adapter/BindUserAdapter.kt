/*
 * Fills each row of item_bind_user with a bound user's name and relation, in list order.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind

/**
 * The users bound to a watch: name and relation.
 */
class BindUserAdapter(context: Context, users: MutableList<BindAndUnBind.BindUser>) :
    BaseQuickAdapter<BindAndUnBind.BindUser, BaseViewHolder>(R.layout.item_bind_user, users) {

    /**
     * Both fields are shown exactly as given, with no fallback for empty values.
     */
    override fun convert(helper: BaseViewHolder, item: BindAndUnBind.BindUser) {
        helper.setText(R.id.tv_user_name, item.user_name)
            .setText(R.id.tv_relation, item.relation)
    }
}
