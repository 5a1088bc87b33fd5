/*
 * Holds a mutable list of message notifications and an adapter built lazily on first access. The
 * adapter wraps that same list instance, so entries added to notifyInfoList appear in the
 * adapter's data.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.view.View
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.ui.adapter.MsgNotificationAdapter

class NotificationFragment : BaseFragment() {

    private var notifyInfoList: MutableList<MsgNotificationBean.MsgInfo> = mutableListOf()

    private val mAdapter: MsgNotificationAdapter by lazy {
        MsgNotificationAdapter(notifyInfoList)
    }

    companion object {

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_notification
    }

    override fun lazyLoad() {


    }


    override fun initView(view: View) {

    }


}
