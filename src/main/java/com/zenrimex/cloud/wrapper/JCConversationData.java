/*
 * Holds one conversation's list-row state as a serializable bean with public fields and matching
 * accessors, plus value-based equals, hashCode and toString. All three methods cover every one of
 * the 22 fields, so two instances are equal only when every id, count, timestamp, flag and string
 * matches, and toString prints that same full set. Nothing validates or derives values; callers
 * set each field themselves, either directly or through the setters.
 */
package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 会话数据
 */
public class JCConversationData implements Serializable {
    /**
     * Compared like every other field in equals, so two objects with the same id but a different
     * unread count or snippet are not equal.
     */
    public long id;// 会话唯一ID
    public int type;// 会话类型
    public String recipient;// 对方标识
    public String name;// 名称
    public String icon;// 对方头像
    public long createTimestamp;// 创建时间
    /**
     * A plain number here; this class never checks it against any message object.
     */
    public long latestMessageId;// 本地消息数据库自增id
    public String snippetText;// 摘要，如：你分享了一张图片 等预览
    public String contentType;// 内容类型
    public String previewPath;// 预览路径
    public String draftSnippetText;// 草稿摘要
    /**
     * Together with draftSnippetText and draftContentType this describes the draft's preview;
     * nothing here clears or updates the draft fields together, so callers must change them as a
     * group.
     */
    public String draftPreviewPath;
    public String draftContentType;
    public long draftTimestamp;// 草稿修改时间
    /**
     * Nothing here derives this from createTimestamp, draftTimestamp or the latest message, so
     * whoever changes those must also set this value for the ordering to follow.
     */
    public long sortTimestamp;// 排序时间
    /**
     * Kept apart from atUnreadCount; this class does not keep atUnreadCount at or below unread,
     * nor either of them non-negative.
     */
    public int unread;// 未读消息数
    public boolean priority;// 是否是优先会话。true:置顶，false：不置顶
    public String serverUid;// 服务器会话Uid
    public boolean dnd;// 是否屏蔽消息 。
    public String serverSenderUid;// 发送者Uid
    public String senderDisplayName;// 发送者名称
    public int atUnreadCount;// at未读数


    public String getDraftContentType() {
        return draftContentType;
    }

    public void setDraftContentType(String draftContentType) {
        this.draftContentType = draftContentType;
    }

    public int getAtUnreadCount() {
        return atUnreadCount;
    }

    public void setAtUnreadCount(int atUnreadCount) {
        this.atUnreadCount = atUnreadCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public long getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(long latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getDraftSnippetText() {
        return draftSnippetText;
    }

    public void setDraftSnippetText(String draftSnippetText) {
        this.draftSnippetText = draftSnippetText;
    }

    public String getDraftPreviewPath() {
        return draftPreviewPath;
    }

    public void setDraftPreviewPath(String draftPreviewPath) {
        this.draftPreviewPath = draftPreviewPath;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public void setDraftTimestamp(long draftTimestamp) {
        this.draftTimestamp = draftTimestamp;
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public String getServerUid() {
        return serverUid;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public String getServerSenderUid() {
        return serverSenderUid;
    }

    public void setServerSenderUid(String serverSenderUid) {
        this.serverSenderUid = serverSenderUid;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    @Override
    public String toString() {
        // Prints all fields in declaration order with strings in single quotes; a null string
        // shows as name='null', so null and the literal text null look the same in logs.
        return "JCConversationData{" +
                "id=" + id +
                ", type=" + type +
                ", recipient='" + recipient + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", createTimestamp=" + createTimestamp +
                ", latestMessageId=" + latestMessageId +
                ", snippetText='" + snippetText + '\'' +
                ", contentType='" + contentType + '\'' +
                ", previewPath='" + previewPath + '\'' +
                ", draftSnippetText='" + draftSnippetText + '\'' +
                ", draftPreviewPath='" + draftPreviewPath + '\'' +
                ", draftContentType='" + draftContentType + '\'' +
                ", draftTimestamp=" + draftTimestamp +
                ", sortTimestamp=" + sortTimestamp +
                ", unread=" + unread +
                ", priority=" + priority +
                ", serverUid='" + serverUid + '\'' +
                ", dnd=" + dnd +
                ", serverSenderUid='" + serverSenderUid + '\'' +
                ", senderDisplayName='" + senderDisplayName + '\'' +
                ", atUnreadCount=" + atUnreadCount +
                '}';
    }

    public String getSnippetText() {
        return snippetText;
    }

    public void setSnippetText(String snippetText) {
        this.snippetText = snippetText;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only another JCConversationData, or a subclass, reaches the field comparison; null and
        // other types drop to the fallback below.
        if (obj != null && obj instanceof JCConversationData) {
            JCConversationData cd = (JCConversationData) obj;
             // Strings go through TextUtils.equals, which treats two nulls as equal but null and
             // an empty string as different, while numbers and flags compare with ==; for example,
             // both names null is a match, but one null and one "" gives false.
             return cd.getId() == id &&
                    cd.getType() == type &&
                    TextUtils.equals(cd.getRecipient(), recipient) &&
                    TextUtils.equals(cd.getName(), name) &&
                    TextUtils.equals(cd.getIcon(), icon) &&
                    TextUtils.equals(cd.getSnippetText(), snippetText) &&
                    cd.getLatestMessageId() == latestMessageId &&
                    TextUtils.equals(cd.getContentType(), contentType) &&
                    TextUtils.equals(cd.getPreviewPath(), previewPath) &&
                    TextUtils.equals(cd.getDraftSnippetText(), draftSnippetText) &&
                    TextUtils.equals(cd.getDraftPreviewPath(), draftPreviewPath) &&
                     TextUtils.equals(cd.getDraftContentType(), draftContentType) &&
                    cd.getSortTimestamp() == sortTimestamp &&
                    cd.getUnread() == unread &&
                    cd.isPriority() == priority &&
                    TextUtils.equals(cd.getServerUid(), serverUid) &&
                    cd.isDnd() == dnd &&
                    TextUtils.equals(cd.getServerSenderUid(), serverSenderUid) &&
                    TextUtils.equals(cd.getSenderDisplayName(), senderDisplayName) &&
                    cd.getCreateTimestamp() == createTimestamp &&
                    cd.getDraftTimestamp() == draftTimestamp &&
                    cd.getAtUnreadCount() == atUnreadCount;
        }
        // The class extends Object, so this is a reference comparison; because obj here is null or
        // another type, the result is false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same 22 fields that equals compares, so equal objects get equal hashes;
        // primitives are boxed and null strings add 0. Every field is public and mutable, so
        // changing one after the object is stored as a HashMap key or HashSet entry changes its
        // hash, and later lookups miss it.
        return Arrays.hashCode(new Object[]{id, type, recipient, name, icon, snippetText,
                latestMessageId, contentType, previewPath, draftSnippetText, draftPreviewPath,
                draftContentType, sortTimestamp, unread, priority, serverUid, dnd,
                serverSenderUid, senderDisplayName, createTimestamp, draftTimestamp,
                atUnreadCount});
    }
}
