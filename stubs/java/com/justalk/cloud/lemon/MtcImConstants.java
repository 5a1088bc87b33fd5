/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: the names of the message notifications.
 */
package com.justalk.cloud.lemon;

/**
 * Message notification names; each info is a JSON object. A message is {"UserId", "DisplayName",
 * "GroupId" ("" one-to-one), "MessageType", "MessageContent", "Time", "MessageInfo" (the sender's
 * user data), "Category" (1 one-to-one, 2 group), "MessageId", "MessageLabel" (the conversation:
 * the other user's server uid, or the group id), "Uid" (the sender's server uid), "AtAll",
 * "AtUidList", "AtMe"}.
 */
public interface MtcImConstants {
    /** A sent message is stored; {"MessageId": its id in the conversation}. */
    String IM_SEND_OK = "im.sendOk";
    /** A message for this user: one message, cookie 0 when the far side sent it. */
    String IM_RECV = "im.recv";
    /** Fetched messages, packed: {"Messages": [message...]}. */
    String IM_RECV_LIST = "im.recvList";
    /**
     * {"Time", "ImStatusList": [{"ImLabel", "ImLastMessageId", "ImLastReadMessageId" and
     * "ImLastRecvMessageId" (the other user's), "ImLastPeerReadMessageId" (this user's),
     * "ImLastMessageTime", "ImLastMessageBrief"}]}.
     */
    String IM_REFRESH_OK = "im.refreshOk";
    /** All fetched messages were posted before it; {}. */
    String IM_FETCH_OK = "im.fetchOk";
    String IM_MARK_READ_OK = "im.markReadOk";
    String IM_MARK_RECV_OK = "im.markRecvOk";
    String IM_DRAWBACK_OK = "im.drawbackOk";
}
