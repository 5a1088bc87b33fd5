/*
 * Declares the chat screen's three layers. The model posts prebuilt request bodies and returns the
 * server's reply as an Observable. The presenter takes plain values, and the view hears back
 * through two callbacks.
 */
package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 聊天消息 (Chat message)
 */
interface ChatContract {

    interface Model : SubscribeCallback {
        /**
         * The reply carries the chatId and groupId that the server gave the sent message.
         */
        fun sendMessage(body: RequestBody): Observable<HttpResult<ChatGroupBean.ResponseDataBySendMsg>>
        fun fetchMessages(body: RequestBody): Observable<HttpResult<List<ChatGroupBean.ChatMsg>>>
    }

    interface View : ToastView {
        /**
         * Only the sent message's content type is passed to sendChatMsgSuccess.
         */
        fun loadDataFail()
        fun sendChatMsgSuccess(contentType: Int)
    }

    interface Presenter : PresenterCallback<View> {
        fun requestSendChatMsg(content: String, contentType: Int, duration: Int, groupId: String, fileName: String)
        fun requestChatMsg(count: Int, groupId: String, msgId: Long)
    }
}
