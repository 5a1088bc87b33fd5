package com.zenrimex.cloud.wrapper;

import java.util.List;

/**
 * What JCCloudManager tells its caller about the local store, on the main thread.
 */
public interface JCCloudManagerCallback {
    void onConversationUpdate(long conversationId);

    void onConversationAdd(long conversationId);

    void onConversationDelete(long conversationId);

    void onConversationMessageUpdate(long conversationId, JCConversationMessageData message);

    void onConversationMessageDelete(long conversationId, JCConversationMessageData message);

    /** messages is null when the added message could not be read back. */
    void onConversationMessageAdd(long conversationId, List<JCConversationMessageData> messages);

    /**
     * A file message waits for its file's URL: true when the caller moves the file itself and
     * gives the URL with JCMessageWrapper.setFileUrl, false to let the SDK's storage upload it.
     */
    boolean onPreDealFileTransfer(JCConversationMessageData message);

    void onGroupMemberUpdate(JCGroupMemberData member);

    void onGroupMemberDelete(JCGroupMemberData member);

    void onGroupMemberAdd(JCGroupMemberData member);

    void onGroupUpdate(JCGroupData group);

    void onGroupDelete(JCGroupData group);

    void onGroupAdd(JCGroupData group);

    void onLogin(boolean result, int reason);

    void onLogout(int reason);

    void onServerContactChange();
}
