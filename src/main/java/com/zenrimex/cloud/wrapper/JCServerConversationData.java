/*
 * Holds the server-side state of one conversation as serializable public fields: read and receive
 * message ids for the local user and the other party, a message total, the update time, the
 * smallest locally stored server message id, and the last local message's time and brief text. It
 * only stores and returns values; toString formats them all into one multi-line string.
 */
package com.zenrimex.cloud.wrapper;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The default serialized form covers every field here, so adding, removing or retyping one changes
 * the computed serialVersionUID and older serialized copies will no longer load.
 */
public class JCServerConversationData implements Serializable {

    /**
     * 服务器会话ID
     */
    public String serverUid;
    /**
     * 当前SDK登录用户已读消息ID
     */
    public long localReadId;
    /**
     * 当前SDK登录用户收到消息ID
     */
    public long localRecvId;
    /**
     * 会话对方用户已读消息ID
     */
    public long otherReadId;
    /**
     * 会话对方用户收到消息ID
     */
    public long otherRecvId;
    /**
     * 当前SDK登录用户（自己）发送的已读消息ID
     */
    public long selfReadId;
    /**
     * 会话消息总数
     */
    public long serverTotal;
    /**
     * 会话更新时间
     */
    public long updateTime;
    /**
     * 本地存储的最小消息ID
     */
    public long localMinServerMessageId = -1;
    /**
     * 本地最后一条消息时间
     */
    public long lastMessageTime;
    /**
     * 本地最后一条消息文本信息
     */
    public String lastMessageBrief;

    public String getLastMessageBrief() {
        return lastMessageBrief;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastMessageBrief(String lastMessageBrief) {
        this.lastMessageBrief = lastMessageBrief;
    }

    /**
     * Starts at -1 while every other long field starts at 0, so a caller can tell a value never
     * set from one set to 0.
     */
    public long getLocalMinServerMessageId() {
        return localMinServerMessageId;
    }

    public long getLocalReadId() {
        return localReadId;
    }

    public long getLocalRecvId() {
        return localRecvId;
    }

    public long getOtherReadId() {
        return otherReadId;
    }

    public long getOtherRecvId() {
        return otherRecvId;
    }

    public long getSelfReadId() {
        return selfReadId;
    }

    public long getServerTotal() {
        return serverTotal;
    }

    public String getServerUid() {
        return serverUid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setLocalMinServerMessageId(long localMinServerMessageId) {
        this.localMinServerMessageId = localMinServerMessageId;
    }

    public void setLocalReadId(long localReadId) {
        this.localReadId = localReadId;
    }

    public void setLocalRecvId(long localRecvId) {
        this.localRecvId = localRecvId;
    }

    public void setOtherReadId(long otherReadId) {
        this.otherReadId = otherReadId;
    }

    public void setOtherRecvId(long otherRecvId) {
        this.otherRecvId = otherRecvId;
    }

    public void setSelfReadId(long selfReadId) {
        this.selfReadId = selfReadId;
    }

    public void setServerTotal(long serverTotal) {
        this.serverTotal = serverTotal;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A new SimpleDateFormat is made on each call, so no formatter state is shared between
     * threads. local_min_server_message_id goes through %s, which for a long still prints its
     * decimal text, so -1 shows as -1.
     */
    @NonNull
    @Override
    public String toString() {
        // updateTime is treated as epoch milliseconds and formatted in the default time zone, on
        // the 24-hour clock, so 13:05:00 prints as 13:05:00. The %d
        // placeholders need the long fields, and the %s placeholders accept null.
        return String.format("server_uid:%s\n local_read_id:%d\n local_recv_id:%d\n " +
                        "other_read_id:%d\n other_recv_id:%d\n self_read_id:%d\n server_total:%d\n " +
                        "update_time:%s\n local_min_server_message_id:%s\n lastMessageTime:%d\n " +
                        "lastMessageBrief:%s", serverUid, localReadId, localRecvId, otherReadId, otherRecvId,
                selfReadId, serverTotal, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(updateTime)), localMinServerMessageId, lastMessageTime,
                lastMessageBrief);
    }
}
