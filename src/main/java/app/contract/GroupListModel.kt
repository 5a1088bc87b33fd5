/*
 * Model contract for the group chat list: one call fetching groups as an Observable of a wrapped
 * list.
 */
package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable

/**
 * 群聊列表 (Group chat list)
 */
interface GroupListModel : SubscribeCallback{
    fun fetchGroups(): Observable<HttpResult<List<ChatGroupBean.GroupInfo>>>
}
