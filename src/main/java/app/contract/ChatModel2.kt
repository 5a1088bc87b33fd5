package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.ChatContract

/**
 * 聊天消息 (Chat message)
 */
typealias ChatModel2 = ChatContract.Model
