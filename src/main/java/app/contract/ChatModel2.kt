package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 聊天消息 (Chat message)
 */
interface ChatModel2 : SubscribeCallback {
    /**
     * Sending returns ResponseDataBySendMsg, and fetching returns a list of ChatMsg. Both take a
     * prebuilt RequestBody.
     */
    fun sendMessage(body: RequestBody): Observable<HttpResult<ChatGroupBean.ResponseDataBySendMsg>>
    fun fetchMessages(body: RequestBody): Observable<HttpResult<List<ChatGroupBean.ChatMsg>>>
}
