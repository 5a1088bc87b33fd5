/*
 * Implements the chat model by passing each request body straight to RetrofitManager.service,
 * getChatMessages for fetching and sendChatMessage for sending, and returns that Observable
 * unchanged for the presenter to subscribe to.
 */
package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.mvp.contract.ChatContract
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.RequestBody

class ChatModel : BaseModel(), ChatContract.Model {
    override fun fetchMessages(body: RequestBody): Observable<HttpResult<List<ChatGroupBean.ChatMsg>>> =
        RetrofitManager.service.getChatMessages(body)

    override fun sendMessage(body: RequestBody): Observable<HttpResult<ChatGroupBean.ResponseDataBySendMsg>> =
        RetrofitManager.service.sendChatMessage(body)
}
