package app.contract

import app.mvp.ToastView

/**
 * 聊天消息 (Chat message)
 */
interface ChatView : ToastView{
    /**
     * Only an Int id is passed to showUnread.
     */
    fun showChatEmpty()
    fun showUnread(id: Int)
}
