/*
 * fetchGroups takes no body. It sends the service's getGroups call as is, and the reply data is a
 * list of ChatGroupBean.GroupInfo. MainModel.fetchChatGroups makes the same call.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import app.contract.GroupListModel
import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable

/**
 * Hands each prepared request body to its ApiService call.
 */
class GroupsModel : BaseModel(), GroupListModel {
    override fun fetchGroups(): Observable<HttpResult<List<ChatGroupBean.GroupInfo>>> =
        RetrofitManager.service.getGroups()
}
