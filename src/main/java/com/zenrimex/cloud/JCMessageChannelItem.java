/*
 * Holds the fields of one message channel item as a mutable record. All fields are public, so they
 * can be read or written directly; the getters only return them, and setters exist for only a few.
 * The constructor seeds the time fields, the reason and the server message id, and leaves every
 * other field at its Java default.
 */
package com.zenrimex.cloud;

import java.util.List;
import java.util.Map;

/**
 * 消息数据项类
 */
public class JCMessageChannelItem {

    public int type;
    public String messageId;
    public int direction;
    /**
     * Starts as an empty string, while the other String fields start as null, so callers can use
     * it without a null check.
     */
    public String userId = "";
    public String senderUid;
    public String serverUid;
    public int state;
    /**
     * Null until assigned. The getter returns this same list object, so changes made through it
     * change this item.
     */
    public List<String> atServerUidList;
    public long serverMessageId;
    public String groupId;
    public long cookie;
    public long sentTime;
    public long drawBackMessageId;

    public long time;

    public String fileUri;
    public int fileSize;
    public int duration;
    public String messageType;
    public boolean atMe;
    public boolean atAll;
    public int reason;
    public String displayName;
    public String text;
    public String thumbUri;
    public Map<String, Object> extraParams;

    public JCMessageChannelItem() {
        // Scales the current millisecond clock by 1000. For example, 1,700,000,000,000 ms is
        // stored as 1,700,000,000,000,000, so the last three digits are always zero when the item
        // is built.
        time = System.currentTimeMillis() * 1000L;
        // Zero marks that no send time has been recorded yet. time, not this field, holds the
        // creation stamp.
        sentTime = 0;
        reason = 0;
        // Starts at -1 rather than 0 until setServerMessageId or a direct field write replaces it.
        serverMessageId = -1;
    }

    public List<String> getAtServerUidList() {
        return atServerUidList;
    }

    public long getCookie() {
        return cookie;
    }

    public int getDirection() {
        return direction;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDrawBackMessageId() {
        return drawBackMessageId;
    }

    public int getDuration() {
        return duration;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getReason() {
        return reason;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public String getServerUid() {
        return serverUid;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public boolean isAtMe() {
        return atMe;
    }

    /**
     * The setters below write the same public fields that other code can also assign directly, so
     * they add no checks of their own.
     */
    public void setCookie(long cookie) {
        this.cookie = cookie;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setServerMessageId(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
