package app.contract

import app.mvp.PresenterCallback

/**
 * 聊天消息 (Chat message)
 */
interface ChatPresenter2 : PresenterCallback<ChatView> {
    /**
     * Every call passes all five values, whatever the message type.
     */
    fun sendMessage(content: String, type: Int, duration: Int, groupId: String, filePath: String)
    fun loadMessages(page: Int, groupId: String, time: Long)
}
