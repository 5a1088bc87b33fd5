/*
 * Fetches chat messages and sends a new chat message through the model from createModel, packing
 * each call's arguments into a JSON request body. Fetched messages go to ChatBiz along with the
 * newest message's group and id, and the view hears only of a failed fetch. A successful send
 * notifies the view, builds a local ChatMsg from the call's arguments, the response ids and the
 * current user, saves it off the main thread and then posts an event. Both calls use model and
 * view through safe calls, so a null model means no request is made.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.biz.ChatBiz
import com.cydetra.hbx.pro.wear.event.ChatMsgInfoListAddEvent
import com.cydetra.hbx.pro.wear.mvp.contract.ChatContract
import com.cydetra.hbx.pro.wear.mvp.model.ChatModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import org.json.JSONObject

class ChatPresenter : BasePresenter<ChatContract.Model, ChatContract.View>(),ChatContract.Presenter {
   override fun createModel(): ChatContract.Model {
       return ChatModel()
   }

    /**
     * msgId is the third body field next to count and group_id, and the model's fetchMessages
     * receives only the built body.
     */
    override fun  requestChatMsg(count: Int,groupId: String,msgId:Long) {
        val map = LinkedHashMap<String, Any?>()
        map["count"] = count
        map["group_id"] = groupId
        map["msg_id"] =msgId
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.fetchMessages(requestBody)?.ss(model,view){
            view?.let { chatView ->
                if (it.isOk){
                    if(it.data.isNotEmpty()){
                        // The final element of the returned list supplies the group and message id
                        // stored as the last seen, e.g. index 2 of a three-message list.
                        val last = it.data[it.data.size - 1]
                        ChatBiz.setLastMsgId(last.group_id, last.msg_id)
                        ChatBiz.setChatMsgList(it.data)
                    }
                }else{
                    // Only a response with isOk false reaches the view; an OK response with an
                    // empty list updates nothing and tells the view nothing.
                    chatView.loadDataFail()
                }

            }

        }
    }
    override fun requestSendChatMsg(content: String, contentType: Int, duration: Int,groupId: String ,fileName:String) {
        val map = LinkedHashMap<String, Any?>()
        map["content"] = content
        map["content_type"] = contentType
        map["duration"] = duration //录音时长
        map["group_id"] = groupId
        val requestBody = RequestBody.create(RetrofitManager.mediaType, JSONObject(map).toString())
        model?.sendMessage(requestBody)?.ss(model,view,false,{
            // The view is told of success before the local record exists, and gets contentType
            // back.
            view?.sendChatMsgSuccess(contentType)
            //更新本地数据
            val chatMsg = ChatGroupBean.ChatMsg()
            // Ids come from the server response, while content, type, duration and file path come
            // from this call's own arguments.
            chatMsg.msg_id =it.data.chatId
            chatMsg.group_id =it.data.groupId
            chatMsg.sender_name = UserPrefs.userInfo.user_name
            chatMsg.sender_id = UserPrefs.userInfo.user_id
            chatMsg.msg_type =contentType
            chatMsg.state =1
            chatMsg.duration =duration
            chatMsg.content =content
            chatMsg.local_file_path =fileName
            val time1 = Calendar.getInstance()
            var currDate = time1.time
            var date = "" + currDate.time
            //只保留秒级时间戳
            if (date.length > 10) {
                date = date.substring(0, 10)
            }
            chatMsg.send_time =date.toLong()
            GlobalScope.launch(Dispatchers.IO){
                ChatBiz.addChatMsg(chatMsg)
                // The event is posted only after addChatMsg has returned.
                withContext(Dispatchers.Main){
                //在主线程发送事件
                    EventBus.getDefault().post(ChatMsgInfoListAddEvent())
                }
            }
        })
    }
}
