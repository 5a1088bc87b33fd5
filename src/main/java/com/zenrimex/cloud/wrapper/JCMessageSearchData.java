/*
 * Holds a conversation, a long count and a message record as public fields with plain getters and
 * setters; nothing here is computed or checked, so the object fields stay null and count stays 0
 * until a caller sets them.
 */
package com.zenrimex.cloud.wrapper;

public class JCMessageSearchData {

    public JCConversationData conversation;
    public long count;
    public JCConversationMessageData lastMessageData;

    public JCConversationData getConversation() {
        return conversation;
    }

    public long getCount() {
        return count;
    }

    public JCConversationMessageData getLastMessageData() {
        return lastMessageData;
    }

    public void setConversation(JCConversationData conversation) {
        this.conversation = conversation;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setLastMessageData(JCConversationMessageData lastMessageData) {
        this.lastMessageData = lastMessageData;
    }
}
