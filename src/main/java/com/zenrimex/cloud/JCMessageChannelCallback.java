package com.zenrimex.cloud;

import java.util.List;

/**
 * What JCMessageChannel reports, on the client thread. Operation ids are the ones its requests
 * returned.
 */
public interface JCMessageChannelCallback {
    /** A sent message changed state: sending, sent (with its server id) or failed. */
    void onMessageSendUpdate(JCMessageChannelItem item);

    void onMessageRecv(JCMessageChannelItem item);

    /** Messages that arrived packed together. */
    void onMessageListRecv(List<JCMessageChannelItem> items);

    /** serverUid is the one conversation refreshed, null when all were. */
    void onRefreshConversation(int operationId, boolean result, List<JCMessageChannelConversation> conversations, int reason, long updateTime, String serverUid);

    void onFetchMessageResult(int operationId, boolean result, int reason);

    void onMarkReadResult(int operationId, boolean result, int reason);

    void onMarkRecvResult(int operationId, boolean result, int reason);

    /** The other side read the conversation up to serverMessageId. */
    void onReceiveMarkRead(String serverUid, long serverMessageId);

    /** The other side received the conversation up to serverMessageId. */
    void onReceiveMarkRecv(String serverUid, long serverMessageId);

    void onDrawBackMessageResult(int operationId, boolean result, int reason);
}
