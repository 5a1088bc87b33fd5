/*
 * Holds one conversation's summary as a plain mutable record: a server uid, an update time, the
 * last message's id, time and brief text, and three message-id markers for read and received
 * state. Every getter returns its field and every setter overwrites it with no check. Because all
 * fields are also public, callers can skip the accessors, and both routes change the same state.
 * Until set, the string fields read as null and the numeric ones as 0.
 */
package com.zenrimex.cloud;

/**
 * JCMessageChannelConversation
 */
public class JCMessageChannelConversation {
    /**
     * Null until set, and the getter does not replace null with a default.
     */
    public String serverUid;
    /**
     * Stored exactly as given, and this class fixes no unit and no ordering against
     * lastMessageTime.
     */
    public long updateTime;
    /**
     * Zero until set, so an unset id cannot be told apart from one set to 0.
     */
    public long lastMessageId;
    public long lastMessageTime;
    public String lastMessageBrief;
    /**
     * These three markers are stored independently, and nothing here keeps them in any order with
     * each other or with lastMessageId.
     */
    public long lastOtherReadMessageId;
    public long lastOtherRecvMessageId;
    public long lastSelfReadMessageId;

    /**
     * getServerUid
     *
     * @return String
     */
    public String getServerUid() {
        return serverUid;
    }

    /**
     * setServerUid
     *
     * @param serverUid serverUid
     */
    public void setServerUid(String serverUid) {
        // Overwrites with no null check, so getServerUid then returns exactly the value passed.
        this.serverUid = serverUid;
    }

    /**
     * getUpdateTime
     *
     * @return update timestamp.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * setUpdateTime
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * getLastMessageId
     *
     * @return messageId
     */
    public long getLastMessageId() {
        return lastMessageId;
    }

    /**
     * setLastMessageId
     *
     * @param lastMessageId lastMessageId
     */
    public void setLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    /**
     * getLastMessageTime
     *
     * @return message timestamp.
     */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    /**
     * setLastMessageTime
     *
     * @param lastMessageTime lastMessageTime
     */
    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * getLastMessageBrief
     *
     * @return brief text.
     */
    public String getLastMessageBrief() {
        return lastMessageBrief;
    }

    /**
     * setLastMessageBrief
     *
     * @param lastMessageBrief lastMessageBrief
     */
    public void setLastMessageBrief(String lastMessageBrief) {
        this.lastMessageBrief = lastMessageBrief;
    }

    /**
     * getLastOtherReadMessageId
     *
     * @return messageid.
     */
    public long getLastOtherReadMessageId() {
        return lastOtherReadMessageId;
    }

    /**
     * setLastOtherReadMessageId
     *
     * @param lastOtherReadMessageId LastOtherReadMessageId
     */
    public void setLastOtherReadMessageId(long lastOtherReadMessageId) {
        this.lastOtherReadMessageId = lastOtherReadMessageId;
    }

    /**
     * getLastOtherRecvMessageId
     *
     * @return messageid.
     */
    public long getLastOtherRecvMessageId() {
        return lastOtherRecvMessageId;
    }

    /**
     * setLastOtherRecvMessageId
     *
     * @param lastOtherRecvMessageId lastOtherRecvMessageId
     */
    public void setLastOtherRecvMessageId(long lastOtherRecvMessageId) {
        this.lastOtherRecvMessageId = lastOtherRecvMessageId;
    }

    /**
     * setLastSelfReadMessageId
     *
     * @param lastSelfReadMessageId lastSelfReadMessageId
     */
    public void setLastSelfReadMessageId(long lastSelfReadMessageId) {
        this.lastSelfReadMessageId = lastSelfReadMessageId;
    }

    /**
     * getLastSelfReadMessageId
     *
     * @return messageid.
     */
    public long getLastSelfReadMessageId() {
        return lastSelfReadMessageId;
    }

}
