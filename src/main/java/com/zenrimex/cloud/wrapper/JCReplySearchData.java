/*
 * Pairs one original message with a list of reply messages; the list reference is stored and
 * returned as is, so caller and holder share it.
 */
package com.zenrimex.cloud.wrapper;

import java.util.List;

public class JCReplySearchData {

    public JCConversationMessageData origMessage;
    public List<JCConversationMessageData> replyMessages;

    public JCConversationMessageData getOrigMessage() {
        return origMessage;
    }

    public List<JCConversationMessageData> getReplyMessages() {
        return replyMessages;
    }

    public void setOrigMessage(JCConversationMessageData origMessage) {
        this.origMessage = origMessage;
    }

    public void setReplyMessages(List<JCConversationMessageData> replyMessages) {
        this.replyMessages = replyMessages;
    }
}
