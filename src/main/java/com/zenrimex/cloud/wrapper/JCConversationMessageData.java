/*
 * Carries one chat message between the local store, the server and the UI as a serializable bean:
 * local and server identifiers, sender and mention data, content, send state, and local and remote
 * file locations with transfer sizes. Fields are public and most have plain getter/setter pairs;
 * nothing validates or converts values. JCFileDeal reads the file fields to pick a transfer's
 * source and the id to address database updates, and writes thumbUrl back after a thumbnail
 * upload. No equals or hashCode is defined, so instances compare by reference.
 */
package com.zenrimex.cloud.wrapper;

import java.io.Serializable;
import java.util.List;

/**
 * 会话消息
 */
public class JCConversationMessageData implements Serializable {
    /**
     * JCFileDeal.getMessageId returns this id, and every database update after a transfer is keyed
     * by it.
     */
    public long id;// 消息唯一ID
    public int direction; // 消息方向（发送或接收）
    public String uniqueId;// 唯一uuid
    public String serverUid;// 消息服务器ID
    public long serverTimestamp;// 消息服务器时间戳
    /**
     * Has a getter but no setter, so it is written only through the public field.
     */
    public long serverMessageId;// 消息服务器序号，本地未发出的为 0
    public String serverSenderUid;//消息发送者服务器ID
    public String userId; // 自己userId，用户切换的时候用来区分
    public String displayName;// 消息发送者名称
    public long conversationId;// 所属会话id
    public boolean isGroup;// 是否是群聊，如果false，下面与群聊的信息域无效
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * this message.
     */
    public List<String> atServerUidList;// at用户
    public boolean atAll;// 是否@所有人
    public long timestamp; // 需要发送的时间，先用本地时间，具体用服务器
    public String content; // 通过contentType解析的内容
    public String extra;//数据透传，可存放自定义信息
    public String contentType; //内容类型
    /**
     * JCFileDeal records states in the database rather than in this field: 2 after a successful
     * full download and 3 after a failed upload or download.
     */
    public int state;// 发送状态（发送前，发送中，发送成功，发送失败）
    public long drawBackServerMessageId; // 撤回消息id。服务器撤回的MessageId
    /**
     * JCFileDeal picks one of four fields as a transfer's source: filePath or thumbPath for
     * uploads, fileUrl or thumbUrl for downloads; a finished download stores its path through the
     * database, not here.
     */
    public String filePath;// 录音/照片等本地路径
    public String fileUrl;// 录音/照片等网络路径
    public String thumbPath;// 本地缩略图路径
    /**
     * Set in memory by a successful thumbnail upload when a cloud manager callback exists, then
     * read when the main file upload finishes and passed to JCMessageWrapper.setFileUrl.
     */
    public String thumbUrl;// 网络缩略图路径
    /**
     * On a successful transfer JCFileDeal writes progress as totalSize of totalSize, for example
     * 2048 of 2048; as an int it cannot exceed 2,147,483,647.
     */
    public int totalSize;
    /**
     * JCFileDeal never touches this field; it reports progress to the database instead.
     */
    public int tranferSize;
    public int duration; // 录音时长。。。
    public int read;//服务器已读数量
    public String localExtra1;
    public String localExtra2;
    /**
     * JCFileDeal stores 2 for a failed thumbnail upload and the transfer's own code for other
     * failures.
     */
    public int errorCode;//是否错误， 0：没有错误， >0有错误
    public JCMergeForwardData mergeForwardData;// 合并转发消息
    public int replyCount;// 引用件数
    public JCReplyMessageData replyMessageData;// 回复消息
    public long origServerMessageId;//外层转发消息id
    public int fileExpire;// 文件是否失效

    public List<String> getAtServerUidList() {
        return atServerUidList;
    }

    public void setAtServerUidList(List<String> atServerUidList) {
        this.atServerUidList = atServerUidList;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }


    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public int getFileExpire() {
        return fileExpire;
    }

    public void setFileExpire(int fileExpire) {
        this.fileExpire = fileExpire;
    }

    public JCMergeForwardData getMergeForwardData() {
        return mergeForwardData;
    }

    public void setMergeForwardData(JCMergeForwardData mergeForwardData) {
        this.mergeForwardData = mergeForwardData;
    }

    public long getOrigServerMessageId() {
        return origServerMessageId;
    }

    public void setOrigServerMessageId(long origServerMessageId) {
        this.origServerMessageId = origServerMessageId;
    }

    public JCReplyMessageData getReplyMessageData() {
        return replyMessageData;
    }

    public void setReplyMessageData(JCReplyMessageData replyMessageData) {
        this.replyMessageData = replyMessageData;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getServerUid() {
        return serverUid;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }


    public long getServerMessageId() {
        return serverMessageId;
    }

    public String getServerSenderUid() {
        return serverSenderUid;
    }

    public void setServerSenderUid(String serverSenderUid) {
        this.serverSenderUid = serverSenderUid;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Writes isGroup; the boolean accessor pair is named isGroup/setGroup rather than
     * getIsGroup/setIsGroup.
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAtMe() {
        return atMe;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }

    /**
     * Declared after its accessors, apart from the other fields; like every boolean field it
     * starts false until set.
     */
    public boolean atMe;// 是否有@我

    public String getLocalExtra2() {
        return localExtra2;
    }

    public void setLocalExtra2(String localExtra2) {
        this.localExtra2 = localExtra2;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTranferSize() {
        return tranferSize;
    }

    public void setTranferSize(int tranferSize) {
        this.tranferSize = tranferSize;
    }


    public String getLocalExtra1() {
        return localExtra1;
    }

    public void setLocalExtra1(String localExtra1) {
        this.localExtra1 = localExtra1;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public long getDrawBackServerMessageId() {
        return drawBackServerMessageId;
    }

    public void setDrawBackServerMessageId(long drawBackServerMessageId) {
        this.drawBackServerMessageId = drawBackServerMessageId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * state and errorCode are independent fields; setting one does not change the other.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
