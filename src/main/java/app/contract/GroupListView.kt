/*
 * View contract fed a mutable list of group entries, or told of a failure.
 */
package app.contract

import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean

/**
 * 群聊列表 (Group chat list)
 */
interface GroupListView : ToastView{
    fun showGroups(list: MutableList<ChatGroupBean.GroupInfo>)
    fun showGroupError()
}
