/*
 * Keeps the client's local SQLite copy of messaging state behind one lazily created instance:
 * conversations, messages, groups and their members, group invites, per-conversation server read
 * and receive markers, server contacts and a few config timestamps. open must run before anything
 * else, and nearly every public method first checks mDatabaseHelper, logging and returning a
 * neutral value (-1, null, false, "" or nothing) while it is null. Message writes mostly follow
 * one path: insert or update the message row, call updateConversation to recompute the
 * conversation's snapshot columns from the message table, then report the change through
 * JCCloudManager. The server_conversations table holds per-conversation server counters that the
 * incremental update methods only move forward and cap at server_total; the other-read and
 * other-recv updates also raise the state of outgoing messages.
 */
package com.zenrimex.cloud.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenrimex.cloud.JCAccountContact;
import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCMessageChannelConversation;
import com.zenrimex.cloud.JCMessageChannelItem;
import com.zenrimex.cloud.JCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no data of its own apart from the helper reference, so every method reads the current
 * table contents rather than a cached copy, and callers see each other's writes at once.
 */
public class JCCloudDatabase {
    /**
     * Log tag passed to every JCLog call in this class.
     */
    public static final String TAG = "JCCloudDatabase";

    /**
     * Created on the first getInstance call and then reused; close releases only the helper, so
     * the same instance can be opened again later with another database name.
     */
    public static JCCloudDatabase mInstance;
    /**
     * Null until open and again after close; the "db not open" guards throughout the class test
     * this field before touching the database.
     */
    public DatabaseHelper mDatabaseHelper;

    /**
     * Double-checked creation: the unlocked first test skips the lock once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each building
     * an instance.
     */
    public static JCCloudDatabase getInstance() {
        if (mInstance == null) {
            synchronized (JCCloudDatabase.class) {
                if (mInstance == null) {
                    mInstance = new JCCloudDatabase();
                }
            }
        }
        return mInstance;
    }

    /**
     * Binds this instance to the named database file; it must be called before any other method
     * does real work, and calling it again swaps in a helper for the new name.
     */
    public void open(Context context, String dbName) {
        mDatabaseHelper = new DatabaseHelper(context, dbName);
        // Runs right after the helper exists, turning every message still in state 1 into state 3
        // with error code 2, so no row keeps state 1 from before this open.
        updateSendingMessageFail(2);
    }

    /**
     * Closes and clears the helper, so later calls take the not-open paths until open runs again;
     * a second call finds the field null and does nothing.
     */
    public void close() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
    }

    /**
     * Looks up the message table by unique_id equal to the item's getMessageId and reports whether
     * any row matched. Returns false when the database is not open, so addMessage's duplicate
     * check does not block in that case.
     */
    private boolean checkMessageExist(JCMessageChannelItem messageChannelItem) {
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String[] columns = new String[] {"conversation_id"};
        // Only conversation_id is fetched, because the caller needs to know whether a row exists,
        // not its contents.
        Cursor cursor = db.query("message",
                columns,
                "unique_id =? ",
                new String[] {String.valueOf(messageChannelItem.getMessageId())},
                null,
                null,
                null);
        long conversationId = -1;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationId = cursor.getLong(0);
            }
            cursor.close();
        }

        // conversationId keeps -1 when the cursor is null or empty, and that value is what marks
        // the message as absent.
        if (conversationId == -1) {
            return false;
        }
        return true;
    }

    /**
     * Maps the current cursor row to a JCConversationData. The cursor must contain every column
     * named here, which is why callers select TABLE_CONVERSATION.COLUMN_ALL: getColumnIndex
     * returns -1 for an absent column, and -1 is not a readable column index.
     */
    private JCConversationData fillConversationData(Cursor cursor) {
        JCConversationData conversationData = new JCConversationData();
        conversationData.id = cursor
                .getLong(cursor.getColumnIndex("_id"));
        conversationData.type = cursor
                .getInt(cursor.getColumnIndex("type"));
        conversationData.recipient = cursor
                .getString(cursor.getColumnIndex("recipient"));
        conversationData.name = cursor
                .getString(cursor.getColumnIndex("name"));
        conversationData.icon = cursor
                .getString(cursor.getColumnIndex("icon"));
        //最新一条消息
        conversationData.latestMessageId = cursor
                .getLong(cursor.getColumnIndex("latest_message_id"));
        conversationData.snippetText = cursor
                .getString(cursor.getColumnIndex("snippet_text"));
        conversationData.contentType = cursor
                .getString(cursor.getColumnIndex("content_type"));
        conversationData.previewPath = cursor
                .getString(cursor.getColumnIndex("preview_path"));
        //草稿
        conversationData.draftSnippetText = cursor
                .getString(cursor.getColumnIndex("draft_snippet_text"));
        conversationData.draftPreviewPath = cursor
                .getString(cursor.getColumnIndex("draft_preview_path"));
        conversationData.draftContentType = cursor
                .getString(cursor.getColumnIndex("draft_content_type"));

        conversationData.sortTimestamp = cursor
                .getLong(cursor.getColumnIndex("sort_timestamp"));
        conversationData.unread = cursor
                .getInt(cursor.getColumnIndex("unread"));

        // priority and dnd are both stored as integers but decoded differently: priority counts as
        // set for any nonzero value, while dnd is true only for exactly 1.
        long priority = cursor
                .getLong(cursor.getColumnIndex("priority"));
        conversationData.priority = (priority != 0);

        conversationData.serverUid = cursor
                .getString(cursor.getColumnIndex("server_uid"));
        int dnd = cursor
                .getInt(cursor.getColumnIndex("dnd"));
        conversationData.dnd = (dnd == 1);
        conversationData.serverSenderUid = cursor
                .getString(cursor.getColumnIndex("server_sender_uid"));
        conversationData.senderDisplayName = cursor
                .getString(cursor.getColumnIndex("sender_display_name"));

        // draft_timestamp is the value updateConversation compares with the newest message time to
        // choose sort_timestamp; clearDraft writes 0 here.
        conversationData.draftTimestamp = cursor.getLong(cursor.getColumnIndex("draft_timestamp"));
        conversationData.createTimestamp = cursor.getLong(cursor.getColumnIndex("create_timestamp"));
        // at_unread is the second count updateConversation computes, covering unread messages
        // marked at_me in group conversations.
        conversationData.atUnreadCount = cursor.getInt(cursor.getColumnIndex("at_unread"));
        return conversationData;
    }

    /**
     * Maps one message row to JCConversationMessageData, decoding the JSON-backed columns and the
     * content-type specific payloads. Callers pass cursors from TABLE_MESSAGE.COLUMN_ALL or from
     * "select *" and "message.*" queries, so every column read here is present in them.
     */
    private JCConversationMessageData fillConversationMessageData(Cursor cursor) {
        JCConversationMessageData conversationMessageData = new JCConversationMessageData();
        conversationMessageData.id = cursor
                .getLong(cursor.getColumnIndex("_id"));
        conversationMessageData.conversationId = cursor
                .getLong(cursor.getColumnIndex("conversation_id"));
        conversationMessageData.direction = cursor
                .getInt(cursor.getColumnIndex("direction"));
        conversationMessageData.userId = cursor
                .getString(cursor.getColumnIndex("user_id"));
        conversationMessageData.displayName = cursor
                .getString(cursor.getColumnIndex("display_name"));

        // The group_id column holds the conversation type the message was written with, since the
        // add methods store their type argument there, so isGroup is true only for a stored value
        // of exactly 1.
        int isGroup = cursor
                .getInt(cursor.getColumnIndex("group_id"));
        conversationMessageData.isGroup = (isGroup == 1);

        conversationMessageData.timestamp = cursor
                .getLong(cursor.getColumnIndex("timestamp"));
        conversationMessageData.state = cursor
                .getInt(cursor.getColumnIndex("state"));
        conversationMessageData.content = cursor
                .getString(cursor.getColumnIndex("content"));
        conversationMessageData.contentType = cursor
                .getString(cursor.getColumnIndex("content_type"));
        conversationMessageData.read = cursor
                .getInt(cursor.getColumnIndex("read"));
        conversationMessageData.uniqueId = cursor
                .getString(cursor.getColumnIndex("unique_id"));
        conversationMessageData.errorCode = cursor
                .getInt(cursor.getColumnIndex("error_code"));
        conversationMessageData.thumbPath = cursor
                .getString(cursor.getColumnIndex("thumb_path"));
        conversationMessageData.thumbUrl = cursor
                .getString(cursor.getColumnIndex("thumb_url"));
        conversationMessageData.filePath = cursor
                .getString(cursor.getColumnIndex("file_path"));
        conversationMessageData.fileUrl= cursor
                .getString(cursor.getColumnIndex("file_url"));
        conversationMessageData.fileExpire = cursor
                .getInt(cursor.getColumnIndex("file_expire"));
        conversationMessageData.totalSize = cursor
                .getInt(cursor.getColumnIndex("total_size"));
        conversationMessageData.tranferSize = cursor
                .getInt(cursor.getColumnIndex("tranfer_size"));
        conversationMessageData.duration = cursor
                .getInt(cursor.getColumnIndex("duration"));
        conversationMessageData.extra = cursor
                .getString(cursor.getColumnIndex("extra"));
        // server_timestamp is written from the item's sent time in
        // addMessage(JCMessageChannelItem) and updateMessage; the locally composed add methods
        // leave it unset.
        conversationMessageData.serverTimestamp = cursor
                .getLong(cursor.getColumnIndex("server_timestamp"));

        // server_message_id is the server's ordering id for the message inside its conversation;
        // read and receive markers in server_conversations are compared against it.
        conversationMessageData.serverMessageId = cursor
                .getLong(cursor.getColumnIndex("server_message_id"));
        conversationMessageData.serverUid = cursor
                .getString(cursor.getColumnIndex("server_uid"));
        conversationMessageData.serverSenderUid = cursor
                .getString(cursor.getColumnIndex("server_sender_uid"));
        conversationMessageData.localExtra1 = cursor
                .getString(cursor.getColumnIndex("local_extra1"));
        conversationMessageData.localExtra2= cursor
                .getString(cursor.getColumnIndex("local_extra2"));
        // orig_server_message_id names the server id of the message this one replies to; -1 means
        // it replies to nothing, and updateMessageReplyCount counts rows by this column.
        conversationMessageData.origServerMessageId = cursor
                .getLong(cursor.getColumnIndex("orig_server_message_id"));
        // reply_count is a stored tally, not computed on read: addMessage(JCMessageChannelItem)
        // seeds it and updateMessageReplyCount rewrites it.
        conversationMessageData.replyCount = cursor.getInt(cursor.getColumnIndex("reply_count"));

        // at_all and at_me are stored as 0 or 1 and decoded with an exact comparison against 1.
        int atAll = cursor.getInt(cursor.getColumnIndex("at_all"));
        conversationMessageData.atAll = (atAll == 1);
        int atMe = cursor.getInt(cursor.getColumnIndex("at_me"));
        conversationMessageData.atMe =  (atMe == 1);

        // at_server_uid_list holds the JSON array string that the add methods produce with
        // JsonUtils.listToJsonString, decoded back into a list here.
        String atServerUidListJson = cursor.getString(cursor.getColumnIndex("at_server_uid_list"));
        conversationMessageData.atServerUidList = JsonUtils.jsonArrayToList(atServerUidListJson);

        // draw_back_server_message_id is set on IM_MSG_DRAWBACK marker rows and names the server
        // id of the message they draw back.
        conversationMessageData.drawBackServerMessageId = cursor.getLong(cursor.getColumnIndex("draw_back_server_message_id"));

        // Only rows whose content_type is MergeForward and whose state is 2 get their content
        // parsed as merge-forward JSON; in any other state mergeForwardData stays unset on the
        // returned object.
        if (TextUtils.equals("MergeForward",
                conversationMessageData.contentType)
                && conversationMessageData.state == 2) {
            // The fresh instance only serves to call parseMergeForwardJson, and its return value
            // replaces it.
            JCMergeForwardData mergeForwardData = new JCMergeForwardData();
            String jsonContent = JCUtils.getString(conversationMessageData.content);
            mergeForwardData = mergeForwardData.parseMergeForwardJson(jsonContent);
            conversationMessageData.mergeForwardData = mergeForwardData;
        }

        // ReplyMessage rows are parsed from the extra column, not from content, and in every
        // state; the add methods fill extra by serializing the caller's extraParams map with
        // JCUtils.mapToJson.
        if (TextUtils.equals("ReplyMessage",
                conversationMessageData.contentType)) {
            JCReplyMessageData replyMessageData = new JCReplyMessageData();
            String jsonContent = conversationMessageData.extra;
            replyMessageData = replyMessageData.parseReplyJson(jsonContent);
            conversationMessageData.replyMessageData = replyMessageData;
        }
        return conversationMessageData;
    }

    /**
     * Maps one groups row to JCGroupData. Used for single lookups as well as the joined queries in
     * queryOwnedGroups and queryJoinedGroups, which select groups.* so the same column names
     * apply.
     */
    private JCGroupData fillGroupData(Cursor cursor) {
        JCGroupData groupData = new JCGroupData();
        groupData.id = cursor
                .getLong(cursor.getColumnIndex("_id"));
        groupData.serverUid = cursor
                .getString(cursor.getColumnIndex("server_uid"));
        groupData.name = cursor
                .getString(cursor.getColumnIndex("name"));
        groupData.nickName= cursor
                .getString(cursor.getColumnIndex("nick_name"));
        groupData.icon = cursor
                .getString(cursor.getColumnIndex("icon"));
        groupData.type = cursor
                .getInt(cursor.getColumnIndex("type"));
        String customProperties = cursor
                .getString(cursor.getColumnIndex("custom_properties"));
        // custom_properties is decoded from JSON into a map; getOrCreateConversation and
        // updateGroup read the Icon key from that map.
        groupData.customProperties = JCUtils.jsonToMap2(customProperties);
        // tag is kept as the raw stored string here, whereas fillServerContactData decodes a
        // contact's tag into a map.
        String tag = cursor
                .getString(cursor.getColumnIndex("tag"));
        groupData.tag = tag;
        int dnd = cursor
                .getInt(cursor.getColumnIndex("dnd"));
        groupData.dnd = (dnd == 1);
        // update_time is written only by updateGroupLastUpdateTime; active_time is set by addGroup
        // and advanced by updateGroupLastActiveTime, and it orders queryGroups and the owned and
        // joined group lists.
        groupData.updateTime = cursor
                .getLong(cursor.getColumnIndex("update_time"));
        groupData.activeTime = cursor
                .getLong(cursor.getColumnIndex("active_time"));

        return groupData;
    }

    /**
     * Maps one group_member row. A member is identified by the pair of group_server_uid and
     * member_server_uid, which is what queryGroupMember, deleteGroupMember and
     * updateOrAddGroupMember match on.
     */
    private JCGroupMemberData fillGroupMemberData(Cursor cursor) {
        JCGroupMemberData groupMemberData = new JCGroupMemberData();
        groupMemberData.id = cursor
                .getLong(cursor.getColumnIndex("_id"));
        groupMemberData.memberServerUid = cursor
                .getString(cursor.getColumnIndex("member_server_uid"));
        groupMemberData.userId = cursor
                .getString(cursor.getColumnIndex("user_id"));
        groupMemberData.icon = cursor
                .getString(cursor.getColumnIndex("icon"));
        groupMemberData.displayName = cursor
                .getString(cursor.getColumnIndex("display_name"));
        groupMemberData.role = cursor
                .getInt(cursor.getColumnIndex("role"));
        groupMemberData.status = cursor
                .getInt(cursor.getColumnIndex("status"));
        groupMemberData.groupServerUid = cursor
                .getString(cursor.getColumnIndex("group_server_uid"));
        return groupMemberData;
    }

    /**
     * Maps one group_notification row written by addInvite; apply_id is the value addInvite uses
     * to reject duplicates, and type holds 0 or 1 from its numberInvite flag.
     */
    private JCGroupNotificationData fillGroupNotificationData(Cursor cursor) {
        JCGroupNotificationData groupNotificationData = new JCGroupNotificationData();
        groupNotificationData.id = cursor
                .getLong(cursor.getColumnIndex("_id"));
        groupNotificationData.type = cursor
                .getInt(cursor.getColumnIndex("type"));
        groupNotificationData.applyId = cursor
                .getInt(cursor.getColumnIndex("apply_id"));
        groupNotificationData.groupServerUid = cursor
                .getString(cursor.getColumnIndex("group_server_uid"));
        groupNotificationData.groupName = cursor
                .getString(cursor.getColumnIndex("group_name"));
        groupNotificationData.memberServerUid = cursor
                .getString(cursor.getColumnIndex("member_server_uid"));
        groupNotificationData.memberName = cursor
                .getString(cursor.getColumnIndex("member_name"));
        groupNotificationData.info = cursor
                .getString(cursor.getColumnIndex("info"));
        groupNotificationData.timestamp = cursor
                .getLong(cursor.getColumnIndex("timestamp"));
        groupNotificationData.state = cursor
                .getInt(cursor.getColumnIndex("state"));

        return groupNotificationData;
    }

    /**
     * Maps one server_conversations row. The read and receive ids are server message ids that the
     * update methods below raise, server_total is the cap they clamp to, and
     * local_min_server_message_id counts as unset while it is -1.
     */
    private JCServerConversationData fillServerConversation(Cursor cursor) {
        JCServerConversationData serverConversation = new JCServerConversationData();
        serverConversation.serverUid = cursor
                .getString(cursor.getColumnIndex("server_uid"));
        serverConversation.localReadId = cursor
                .getLong(cursor.getColumnIndex("local_read_id"));
        serverConversation.localRecvId = cursor
                .getLong(cursor.getColumnIndex("local_recv_id"));
        serverConversation.otherReadId = cursor
                .getLong(cursor.getColumnIndex("other_read_id"));
        serverConversation.otherRecvId = cursor
                .getLong(cursor.getColumnIndex("other_recv_id"));
        serverConversation.selfReadId = cursor
                .getLong(cursor.getColumnIndex("self_read_id"));

        serverConversation.serverTotal = cursor
                .getLong(cursor.getColumnIndex("server_total"));
        serverConversation.updateTime = cursor
                .getLong(cursor.getColumnIndex("update_time"));
        serverConversation.localMinServerMessageId = cursor
                .getLong(cursor.getColumnIndex("local_min_server_message_id"));
        serverConversation.lastMessageTime = cursor.getLong(cursor.getColumnIndex("last_message_time"));
        serverConversation.lastMessageBrief = cursor.getString(cursor.getColumnIndex("last_message_brief"));

        return serverConversation;
    }

    /**
     * Returns the _id of the conversation for serverUid, inserting one first when none exists; -1
     * means not open, empty serverUid or no row after the insert. Type 0 takes recipient and dnd
     * from the server contact with that uid, while every other type takes name, dnd and the Icon
     * custom property from the group row. Only a fresh insert that yields a positive id fires
     * notifyConversationAdd, so repeated calls for one uid notify once.
     */
    public long getOrCreateConversation(int type, @NonNull String serverUid, @NonNull String name, long sortTimestamp) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        // Tested before the lookup so an empty uid neither matches an existing row nor creates
        // one.
        if(TextUtils.isEmpty(serverUid)) {
            JCLog.error(TAG, "serverUid should not be null");
            return -1;
        }

        // Looking up first keeps one conversation per server_uid: a second call with the same uid
        // returns the stored id without writing.
        long conversationId = getConversation(serverUid);
        if (conversationId != -1) {
            return conversationId;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String recipient = "";
        String icon = "";
        int dnd = 0;
        // For type 0 the name stays as the caller passed it, and recipient and dnd come from the
        // contact row when there is one; without a contact both keep their defaults of "" and 0.
        if (type == 0) {
            JCServerContactData serverContactData = queryServerContact(serverUid);
            if (serverContactData != null) {
                recipient = serverContactData.getUserId();
                dnd = serverContactData.isDnd() ? 1 : 0;
            }
        } else {
            // Every nonzero type is treated as a group, and when the group row exists its stored
            // name replaces the name argument.
            JCGroupData groupData = queryGroup(serverUid);
            if (groupData != null) {
                name = groupData.name;
                dnd = groupData.dnd ? 1 : 0;
                if(groupData.getCustomProperties() != null) {
                    Object object = groupData.getCustomProperties().get("Icon");
                    if(object != null && !TextUtils.isEmpty(object.toString())) {
                        icon = object.toString();
                    }
                }
            } else {
                // With no group row stored yet the name is an empty string whatever was passed;
                // updateGroup later calls updateConversationNameIfNeed to fill it when the group's
                // name changes.
                name = "";
            }
        }

        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("recipient", recipient);
        values.put("name", name);
        values.put("server_uid", serverUid);
        // sort_timestamp comes from the caller while create_timestamp is always the current
        // wall-clock time.
        values.put("sort_timestamp", sortTimestamp);
        values.put("create_timestamp", System.currentTimeMillis());
        values.put("dnd", dnd);

        values.put("icon", icon);
        // insert returns the new row id, or -1 when the row could not be written.
        long result = db.insert("conversations", null, values);
        if (result > -1) {
            // The id is read back by server_uid; if the insert had failed, conversationId keeps
            // the -1 from the earlier lookup and is returned as is.
            conversationId = getConversation(serverUid);
            if(conversationId > 0) {
                JCCloudManager.getInstance().notifyConversationAdd(conversationId);
            }
        }
        return conversationId;
    }

    /**
     * Returns the _id of the first conversation whose server_uid matches, or -1 when there is none
     * or the database is not open. Other methods use this as the existence check before creating
     * or deleting conversations.
     */
    public long getConversation(@NonNull String serverUid) {
        long conversationId = -1;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        // The cursor is closed in the finally block, so it is released even if the query or the
        // read throws.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            String[] columns = new String[] {"_id"};
            cursor = db.query("conversations",
                    columns,
                    "server_uid = ? ",
                    new String[] {serverUid},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                conversationId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversationId;
    }

    /**
     * Maps a local message _id to its conversation_id, or -1 when no such message exists. It has
     * no not-open guard of its own, so mDatabaseHelper must be non-null; each caller in this class
     * checks that first.
     */
    public long getConversationByMessageId(long messageId) {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String[] columns = new String[] {"conversation_id"};
        Cursor cursor = db.query("message",
                columns,
                "_id =? ",
                new String[] {String.valueOf(messageId)},
                null,
                null,
                null);
        long conversationId = -1;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationId = cursor.getLong(0);
            }
            cursor.close();
        }
        return conversationId;
    }

    /**
     * Reads a full conversation row by _id, or returns null when not open, when absent, or at once
     * for -1 without a query, so callers can pass the result of getConversation or
     * getConversationByMessageId straight through.
     */
    public JCConversationData queryConversation(long conversationId) {
        JCConversationData conversationData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        if (conversationId == -1) {
            return conversationData;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String[] selectionArgs = new String[] {String.valueOf(conversationId)};
        Cursor cursor = db.query("conversations",
                DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                "_id =? ",
                selectionArgs,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationData = fillConversationData(cursor);
            }
            cursor.close();
        }
        return conversationData;
    }

    /**
     * Same as queryConversation but keyed by server_uid; an empty or null uid returns null without
     * querying.
     */
    public JCConversationData queryConversationByServerUid(String serverUid) {
        JCConversationData conversationData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        if (TextUtils.isEmpty(serverUid)) {
            return conversationData;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String[] selectionArgs = new String[] {serverUid};
        Cursor cursor = db.query("conversations",
                DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                "server_uid =? ",
                selectionArgs,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                conversationData = fillConversationData(cursor);
            }
            cursor.close();
        }
        return conversationData;
    }

    /**
     * Returns every conversation with nonzero priority first and, inside each block, the newest
     * sort_timestamp first. An empty table gives an empty list; null comes back only when the
     * database is not open.
     */
    public List<JCConversationData> queryConversations() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCConversationData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("conversations",
                DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                null,
                null,
                null,
                null,
                "priority desc, sort_timestamp desc ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCConversationData conversationData = fillConversationData(cursor);
                list.add(conversationData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Stores a locally composed outgoing text message: it finds or creates the conversation,
     * writes a row with direction 0, state 0 and read 1, refreshes the conversation snapshot,
     * fires notifyConversationMessageAdd and recounts replies on the quoted message. Returns the
     * id from getLastMessageId, or -1 when not open or no conversation could be obtained.
     */
    public long addMessage(int type,
                    @NonNull String serverUid,
                    @NonNull String serverSenderUid,
                    @NonNull String name,
                    @NonNull String contentType,
                    @NonNull String content,
                    @NonNull Map<String, Object> extraParams,
                    boolean atAll,
                    List<String> atServerUidList) {

        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        // A null name is passed on, so a new one-to-one conversation is created without a name
        // while a group conversation takes its name from the group row; System.currentTimeMillis
        // seeds its sort time.
        long conversationId = getOrCreateConversation(type,
                serverUid,
                null,
                System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }
        // extraParams may carry orig_server_message_id, the server id of the quoted message. The
        // value is read through toString and parsed as a long, so both the string "42" and the
        // Long 42 give 42; an unparsable value is printed and -1 stays.
        long origServerMessageId = -1;
        if(extraParams != null) {
            if(extraParams.containsKey("orig_server_message_id")) {
                try {
                    origServerMessageId = Long.parseLong(extraParams.get("orig_server_message_id").toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", 0);
        // Locally sent rows store an empty user_id; only incoming rows from
        // addMessage(JCMessageChannelItem) get the sender's user id.
        values.put("user_id", "");
        values.put("display_name", name);
        // The conversation type goes into group_id, which fillConversationMessageData turns back
        // into isGroup and which the at_unread count in updateConversation filters on.
        values.put("group_id", type);
        values.put("state", 0);
        values.put("content", content);
        values.put("content_type", contentType);
        values.put("timestamp", System.currentTimeMillis());
        // The whole extraParams map is stored as JSON in extra, so a quoted id appears both there
        // and in the orig_server_message_id column.
        values.put("extra", JCUtils.mapToJson(extraParams));
        //默认已读
        values.put("read", 1);
        values.put("server_uid", serverUid);
        values.put("server_sender_uid", serverSenderUid);

        values.put("orig_server_message_id", origServerMessageId);
        values.put("at_all", atAll ? 1 : 0);
        // The at list is stored as a JSON array string and decoded by fillConversationMessageData.
        values.put("at_server_uid_list", JsonUtils.listToJsonString(atServerUidList));
        long result = db.insert("message", null, values);
        long messageId = -1;
        // insert returns -1 on failure, so any other value counts as written here.
        if (result > -1) {
            // getLastMessageId returns the highest _id in the conversation whose server_message_id
            // is not -1; that value is what this method returns and what the add event re-reads.
            messageId = getLastMessageId(conversationId);
            // The snapshot is recomputed before the add event so a listener re-reading the
            // conversation already sees the new snippet, unread counts and sort time.
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId,
                    queryMessage(messageId));
            // Acts only when origServerMessageId is 0 or more and the quoted message is stored; it
            // then rewrites that message's reply_count.
            updateMessageReplyCount(serverUid, origServerMessageId);
        }
        return messageId;
    }

    /**
     * Records that the message with drawBackServerMessageId in conversation serverUid has been
     * drawn back: it inserts a marker row of type IM_MSG_DRAWBACK and state 2, then turns the
     * target into a DrawBackMessage row. The conversation and the target must both exist already,
     * otherwise -1 is returned and nothing is written.
     */
    public long addDrawBackMessage(int type,
                                   @NonNull String serverUid,
                                   @NonNull String serverSenderUid,
                                   long drawBackServerMessageId,
                                   @NonNull String content) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        JCConversationData conversationData = queryConversationByServerUid(serverUid);
        if(conversationData == null) {
            JCLog.error(TAG, "conversation for serverUid %s not exit", serverUid);
            return -1;
        }

        // queryMessageByServerMessageId skips IM_MSG_DRAWBACK rows, so this finds the target
        // message itself and never an older marker pointing at it.
        JCConversationMessageData drawBackMessageData = queryMessageByServerMessageId(serverUid,
                drawBackServerMessageId);
        if(drawBackMessageData == null) {
            JCLog.error(TAG, "MessageData for drawBackMessageServerId %d null",  drawBackServerMessageId);
            return -1;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationData.getId());
        values.put("direction", 0);
        values.put("group_id",type);
        values.put("state", 2);
        values.put("content", content);
        // Marker rows carry content_type IM_MSG_DRAWBACK, which queryMessages, updateConversation,
        // the unread counts and the searches filter out, so they never show as ordinary messages.
        values.put("content_type", "IM_MSG_DRAWBACK");
        values.put("timestamp", System.currentTimeMillis());
        //默认已读
        values.put("read", 1);
        values.put("server_uid", serverUid);
        values.put("server_sender_uid", serverSenderUid);

        // isMessageDrawBack looks markers up by this column, which lets a target that arrives
        // later be stored already drawn back.
        values.put("draw_back_server_message_id", drawBackServerMessageId);

        long result = db.insert("message", null, values);
        long messageId = -1;
        // Only a positive new row id lets the target be rewritten; otherwise -1 is returned.
        if (result > 0) {
            // Rewriting the content type and clearing read, at_all and at_me takes the target out
            // of the unread and at-me counts on the next recompute.
            ContentValues drawBackValues = new ContentValues();
            drawBackValues.put("content_type", "DrawBackMessage");

            //撤回消息默认已读, 不参与未读数
            drawBackValues.put("read", 1);
            drawBackValues.put("at_all", 0);
            drawBackValues.put("at_me", 0);

            // The target is matched by server message id within the conversation's server uid
            // rather than by local _id, so every stored row with that pair is rewritten.
            int res = db.update("message",
                    drawBackValues,
                    "server_message_id =? and server_uid =? ",
                    new String[]{String.valueOf(drawBackServerMessageId), serverUid});
            // Only when a stored row changed is the conversation recomputed and the update event
            // fired with the target re-read, now carrying DrawBackMessage.
            if(res > 0) {
                updateConversation(queryConversation(conversationData.getId()));

                //触发撤回消息事件
                JCConversationMessageData msgData = queryMessageByServerMessageId(serverUid, drawBackServerMessageId);
                JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationData.getId(), msgData);
            }

            // The return value comes from getLastMessageId, computed the same way as in the
            // addMessage overloads.
            messageId = getLastMessageId(conversationData.getId());
        }
        return messageId;
    }

    /**
     * Returns the highest _id among the conversation's rows whose server_message_id is not -1, or
     * -1 when none qualifies. Ordering by _id rather than timestamp means the most recently
     * inserted qualifying row wins even when its timestamp is older than others.
     */
    public long getLastMessageId(long conversationId) {
        long messageId = -1;
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String[] columns = new String[] {"_id"};
        // A row whose server_message_id is NULL also fails the != test, because comparisons with
        // NULL are never true in SQL, so such rows are skipped as well.
        Cursor cursor = db.query("message",
                columns,
                "conversation_id =? and server_message_id !=? ",
                new String[] {String.valueOf(conversationId), "-1"},
                null,
                null,
                "_id desc ",
                "1");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                messageId = cursor.getLong(0);
            }
            cursor.close();
        }
        return messageId;
    }

    /**
     * Returns the largest server_message_id stored for the conversation, or -1 when it has no
     * message rows or the database is not open; the descending order with limit 1 reads only that
     * maximum.
     */
    public long getLastServerMessageId(long conversationId) {
        long serverMessageId = -1;
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                new String[] {"server_message_id"},
                "conversation_id =? ",
                new String[] {String.valueOf(conversationId)},
                null,
                null,
                "server_message_id desc ",
                "1");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                serverMessageId = cursor.getLong(0);
            }
            cursor.close();
        }
        return serverMessageId;
    }

    /**
     * Finds the first row with this server message id inside the conversation identified by
     * serverUid, skipping IM_MSG_DRAWBACK markers, so a drawn-back original, now stored as
     * DrawBackMessage, is still found. Returns null when absent or not open.
     */
    private JCConversationMessageData queryMessageByServerMessageId(String serverUid, long serverMessageId) {
        JCConversationMessageData messageData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "server_message_id =? and server_uid =? and content_type !=? ",
                new String[]{String.valueOf(serverMessageId), serverUid, "IM_MSG_DRAWBACK"},
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                messageData = fillConversationMessageData(cursor);
            }
            cursor.close();
        }
        return messageData;
    }

    /**
     * Reads one full message row by local _id, or null when absent or not open; the add, update
     * and delete paths use it to build event payloads.
     */
    public JCConversationMessageData queryMessage(long messageId) {
        JCConversationMessageData messageData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "_id =? ",
                new String[]{String.valueOf(messageId)},
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                messageData = fillConversationMessageData(cursor);
            }
            cursor.close();
        }
        return messageData;
    }

    /**
     * 获取仓里最早的ServerMessageId
     * @param conversationId :conversation ID
     * @return earliest server message id, -1 if none
     */
    public long getEarliestServerMessageId(long conversationId) {
        long messageId = -1;

        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        // The -1 filter sits in the SQL text rather than in a bound argument, and rows whose
        // server_message_id is NULL fail it too, so the smallest real server id comes back; -1 is
        // returned when none exists.
        Cursor cursor = db.query("message",
                new String[]{"server_message_id"},
                "conversation_id =? and server_message_id !=-1",
                new String[] {String.valueOf(conversationId)},
                null, null, "server_message_id asc ", " 1 ");

        if (cursor != null) {
            if (cursor.moveToNext()) {
                messageId = cursor
                        .getLong(0);
            }
            cursor.close();
        }
        return messageId;
    }

    /**
     * Deletes one message by local _id, then recomputes its conversation, fires the delete event
     * and recounts replies on the message it quoted. An unknown id returns quietly because
     * getConversationByMessageId yields -1.
     */
    public void deleteMessage(long messageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        long conversationId = getConversationByMessageId(messageId);
        if (conversationId == -1) {
            return;
        }
        // Read before the delete so the event payload and the reply recount still have the row's
        // fields.
        JCConversationMessageData messageData = queryMessage(messageId);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int count = db.delete("message",
                "_id =? ",
                new String[] {String.valueOf(messageId)});
        if (count > 0) {
            // Here the conversation is recomputed before listeners hear about the delete, the
            // reverse of the order in deleteMessages.
            updateConversation(queryConversation(conversationId));

            //通知
            JCCloudManager.getInstance().notifyConversationMessageDelete(conversationId, messageData);

            // A message that quoted nothing carries -1, and updateMessageReplyCount returns at
            // once for negative ids.
            updateMessageReplyCount(messageData.getServerUid(), messageData.origServerMessageId);
        }
    }

    /**
     * Same per-message steps as deleteMessage, but affected conversations are collected in a set
     * and each is recomputed once after the loop. Deleting 50 messages spread over two
     * conversations therefore runs updateConversation twice, not 50 times, and every delete event
     * fires before any conversation is recomputed.
     */
    public void deleteMessages(List<Long> messageIds) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        // A set keeps each conversation id once no matter how many of its messages are deleted.
        HashSet<Long> conversationIds = new HashSet<>();
        for (long messageId : messageIds) {
            long conversationId = getConversationByMessageId(messageId);
            if (conversationId == -1) {
                continue;
            }
            // Read before the delete so the event and reply recount have the row's data; ids with
            // no conversation were already skipped above.
            JCConversationMessageData messageData = queryMessage(messageId);
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            int count = db.delete("message",
                    "_id =? ",
                    new String[]{String.valueOf(messageId)});
            if (count > 0) {
                //通知
                JCCloudManager.getInstance().notifyConversationMessageDelete(conversationId, messageData);

                conversationIds.add(conversationId);

                updateMessageReplyCount(messageData.getServerUid(), messageData.origServerMessageId);
            }
        }

        // Each collected conversation is recomputed from the messages that remain after all the
        // deletes.
        Iterator<Long> iterator = conversationIds.iterator();
        while (iterator.hasNext()) {
            long conversationId = iterator.next();
            updateConversation(queryConversation(conversationId));
        }
    }

    /**
     * Returns a page of a conversation's messages, leaving out IM_MSG_DRAWBACK markers and always
     * sorted by ascending timestamp. With startTime -1 it takes the newest limit rows; otherwise
     * forward takes the newest limit rows strictly older than startTime, and backward takes the
     * oldest limit rows strictly newer. A negative limit drops the limit and returns all matching
     * rows. Example with timestamps 10, 20, 30, 40 and limit 2: startTime -1 gives 30, 40;
     * startTime 35 forward gives 20, 30; startTime 15 backward gives 20, 30.
     */
    public List<JCConversationMessageData> queryMessages(long conversationId, int limit, long startTime, boolean forward) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        List<JCConversationMessageData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        Cursor cursor;
        if(startTime == -1) {
            if(limit >= 0) {
                // The inner query picks the newest rows by sorting descending with the limit; the
                // outer query flips them back so the page reads oldest first.
                cursor = db.rawQuery(
                        "select * from (select * from message where conversation_id =? and content_type !=? "
                                + "order by timestamp desc limit ?) order by timestamp asc",
                        new String[] {String.valueOf(conversationId),
                                "IM_MSG_DRAWBACK", String.valueOf(limit)});
            } else {
                //查询全部
                cursor = db.rawQuery(
                        "select * from message where conversation_id =? and content_type !=? "
                                + "order by timestamp asc",
                        new String[] {String.valueOf(conversationId),
                                "IM_MSG_DRAWBACK"});
            }
        } else {
            // forward pages toward older messages, using the same inner-descending,
            // outer-ascending pattern with a strict timestamp bound.
            if(forward) {
                if(limit >= 0) {
                    cursor = db.rawQuery(
                            "select * from (select * from message where conversation_id =? and content_type !=? "
                                    + "and timestamp <? order by timestamp desc limit ?) order by timestamp asc",
                            new String[] {String.valueOf(conversationId),
                                    "IM_MSG_DRAWBACK",
                                    String.valueOf(startTime),
                                    String.valueOf(limit)});
                } else {
                    //查询全部
                    cursor = db.rawQuery(
                            "select * from message where conversation_id =? and content_type !=? "
                                    + "and timestamp <? order by timestamp asc",
                            new String[] {String.valueOf(conversationId),
                                    "IM_MSG_DRAWBACK",
                                    String.valueOf(startTime)});
                }
            } else {
                // Paging toward newer messages needs no inner query, since ascending order with a
                // limit already yields the rows just after startTime.
                if(limit >= 0) {
                    cursor = db.rawQuery(
                            "select * from message where conversation_id =? and content_type !=? "
                                    + "and timestamp >? order by timestamp asc limit ?",
                            new String[] {String.valueOf(conversationId),
                                    "IM_MSG_DRAWBACK",
                                    String.valueOf(startTime),
                                    String.valueOf(limit)});
                } else {
                    //查询全部
                    cursor = db.rawQuery(
                            "select * from message where conversation_id =? and content_type !=? "
                                    + "and timestamp >? order by timestamp asc",
                            new String[] {String.valueOf(conversationId),
                                    "IM_MSG_DRAWBACK",
                                    String.valueOf(startTime)});
                }
            }
        }
        // A null cursor yields an empty list rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCConversationMessageData conversationMessageData = fillConversationMessageData(cursor);
                list.add(conversationMessageData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Sets read to 1 on every unread row of the conversation, then recomputes it so the unread and
     * at_unread counts drop to 0. It changes only message rows; the server read markers are moved
     * by updateServerConversationLocalRead instead.
     */
    public void markConversationRead(long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        if (conversationId == -1) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only rows still at read 0 are matched, so already-read rows are not rewritten.
        db.update("message",
                values,
                "read =? and conversation_id =? ",
                new String[] {"0", String.valueOf(conversationId)});

        updateConversation(queryConversation(conversationId));
    }

    /**
     * Removes the conversation row and, only if one was removed, all its messages, then fires
     * notifyConversationDelete with its id. Rows for the same uid in server_conversations, groups
     * and server_contact stay.
     */
    public void deleteConversation(long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        if (conversationId == -1) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int count = db.delete("conversations",
                "_id =? ",
                new String[] {String.valueOf(conversationId)});
        if (count > 0) {
            db.delete("message",
                    "conversation_id =? ",
                    new String[] {String.valueOf(conversationId)});

            JCCloudManager.getInstance().notifyConversationDelete(conversationId);
        }
    }

    /**
     * Empties the conversations table and then the whole message table, firing one delete event
     * with -1 in place of a single conversation id.
     */
    public void deleteAllConversations() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int count = db.delete("conversations",
                null,
                null);
        // When the conversations table was already empty, nothing is deleted from message either
        // and no event fires.
        if (count > 0) {
            db.delete("message",
                    null,
                    null);

            JCCloudManager.getInstance().notifyConversationDelete(-1);
        }
    }

    /**
     * Deletes a conversation's messages but keeps its row, and blanks snippet_text; the event sent
     * when rows were removed is notifyConversationDelete for this id. updateConversation is not
     * called, so other snapshot columns such as latest_message_id, unread and sort_timestamp keep
     * their stored values.
     */
    public void deleteMessagesByConversationId(long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int count = db.delete("message",
                "conversation_id =? ",
                new String[] {String.valueOf(conversationId)});
        if (count > 0) {
            JCCloudManager.getInstance().notifyConversationDelete(conversationId);
        }

        // The row is fetched only to see whether it exists before the snippet is blanked; none of
        // its columns are read.
        Cursor cursor = db.query(
                "conversations",
                DatabaseHelper.TABLE_CONVERSATION.COLUMN_ALL,
                "_id =? ",
                new String[] {String.valueOf(conversationId)},
                null,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("snippet_text", "");

                db.update("conversations",
                        contentValues,
                        "_id =? ",
                        new String[]{String.valueOf(conversationId)});
            }
            cursor.close();
        }
    }

    /**
     * Sets the state of one message by local _id, recomputes its conversation and fires an update
     * with the re-read row; an id that matches no row is only logged.
     */
    public void updateMessageState(long messageId, int messageState) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", messageState);
        int result = db.update("message",
                values,
                "_id =? ",
                new String[] {String.valueOf(messageId)});
        if (result > 0) {
            long conversationId = getConversationByMessageId(messageId);
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        } else {
            JCLog.error(TAG, "updateMessageStatus fail");
        }
    }

    /**
     * Saves a group change from the server. An unknown group is inserted through addGroup whatever
     * its change state. For a known group, change state 2 rewrites nick_name, tag and dnd, and
     * change state 4 rewrites name, type and custom_properties, skipping the write when all three
     * already match. Returns true only when a row was inserted or updated; other change states
     * return false with nothing written.
     */
    public boolean updateGroup(@NonNull JCGroupItem groupItem) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }

        // The stored row decides between insert and update, so the same item can be passed whether
        // or not the group is already known.
        JCGroupData groupData = queryGroup(groupItem.getGroupId());
        if(groupData == null) {
            return addGroup(groupItem);
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // The state-2 branch leaves name, type and custom_properties untouched.
        if(groupItem.getChangeState() == 2) {
            ContentValues values = new ContentValues();
            values.put("nick_name", groupItem.getNickName());
            values.put("tag", groupItem.getTag());
            values.put("dnd", groupItem.isDnd() ? 1 :0);

            int result = db.update("groups",
                    values,
                    "server_uid =? ",
                    new String[] {groupItem.getGroupId()});
            if (result > 0) {
                JCGroupData groupData2 = queryGroup(groupItem.getGroupId());
                JCCloudManager.getInstance().notifyGroupUpdate(groupData2);
                return true;
            }
        } else if(groupItem.getChangeState() == 4) {
            // Re-read here so the comparison below uses what is currently stored.
            JCGroupData groupData2 = queryGroup(groupItem.getGroupId());
            boolean shouldUpdate = true;
            if(groupData2 != null) {
                if(groupData2.getCustomProperties() != null) {
                    // The Icon already stored for the group is pushed into its conversation;
                    // updateConversationIconIfNeed writes and notifies only when it differs from
                    // the conversation's icon.
                    Object object = groupData2.getCustomProperties().get("Icon");
                    if(object != null && !TextUtils.isEmpty(object.toString())) {
                        updateConversationIconIfNeed(groupData2.getServerUid(), object.toString());//广播
                    }
                }

                // custom_properties are compared as JSON strings produced by JCUtils.mapToJson, so
                // two maps count as equal only when they serialize to the same text.
                if(TextUtils.equals(groupData2.name, groupItem.getName())
                        && groupData2.type == groupItem.getType()
                        && TextUtils.equals(JCUtils.mapToJson(groupData2.customProperties),
                        JCUtils.mapToJson(groupItem.getCustomProperties()))) {
                    shouldUpdate = false;
                }
            }

            // shouldUpdate stays true when the group row could not be re-read, so the write is
            // attempted in that case too.
            if(shouldUpdate) {
                ContentValues values = new ContentValues();
                values.put("name", groupItem.getName());
                values.put("type", groupItem.getType());
                values.put("custom_properties", JCUtils.mapToJson(groupItem.getCustomProperties()));

                int result = db.update("groups",
                        values,
                        "server_uid =? ",
                        new String[] {groupItem.getGroupId()});
                if (result > 0) {
                    JCGroupData groupData3 = queryGroup(groupItem.getGroupId());
                    JCCloudManager.getInstance().notifyGroupUpdate(groupData3);
                    // After the group update event the conversation name follows the new group
                    // name, firing a conversation update only when it actually changes.
                    updateConversationNameIfNeed(groupItem.getGroupId(), groupItem.getName());

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves a group's active_time forward only: a timestamp equal to or older than the stored one
     * is ignored, so stored 500 with 400 passed keeps 500. No event fires. updateConversation
     * calls it with the conversation's new sort time, and for a one-to-one uid queryGroup finds
     * nothing and the call returns.
     */
    public void updateGroupLastActiveTime(String groupServerUid, long timestamp) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCGroupData groupData = queryGroup(groupServerUid);
        if(groupData == null) {
            return ;
        }

        // The strict comparison also skips equal timestamps, avoiding a write that would change
        // nothing.
        if(timestamp <= groupData.getActiveTime()) {
            return ;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("active_time", timestamp);

        db.update("groups",
                values,
                "server_uid =? ",
                new String[] {groupServerUid});
    }

    /**
     * Writes dnd for a group and fires a group update, but only when the group exists and the flag
     * differs from the stored one.
     */
    public void updateGroupDnd(String groupServerUid, boolean dnd){
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCGroupData groupData = queryGroup(groupServerUid);
        if(groupData == null) {
            return ;
        }
        if(groupData.dnd == dnd) {
            return ;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("dnd", dnd ? 1 : 0);

        int result = db.update("groups",
                values,
                "server_uid =? ",
                new String[] {groupServerUid});
        if (result > 0) {
            JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(groupServerUid));
        }
    }

    /**
     * Sets local_extra1 on one message and, when a row changed, recomputes the conversation and
     * fires a message update; an unknown id is ignored without logging.
     */
    public void updateMessageLocalExtra1(long messageId, String localExtra1) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("local_extra1", localExtra1);

        int ret = db.update("message",
                values,
                "_id =? ",
                new String[] {String.valueOf(messageId)});
        if (ret > 0) {
            long conversationId = getConversationByMessageId(messageId);
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        }
    }

    /**
     * Same steps as updateMessageLocalExtra1, applied to the local_extra2 column.
     */
    public void updateMessageLocalExtra2(long messageId, String localExtra2) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("local_extra2", localExtra2);

        int ret = db.update("message",
                values,
                "_id =? ",
                new String[] {String.valueOf(messageId)});
        if (ret > 0) {
            long conversationId = getConversationByMessageId(messageId);
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        }
    }

    /**
     * Stores a file path on one message. The conversation is recomputed because updateConversation
     * copies file_path of the newest visible message into preview_path; an unknown id is logged.
     */
    public void updateMessageFilePath(long messageId, @NonNull String filePath) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", filePath);

        int ret = db.update("message",
                values,
                "_id =? ",
                new String[] {String.valueOf(messageId)});
        if (ret > 0) {
            long conversationId = getConversationByMessageId(messageId);
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        } else {
            JCLog.error(TAG, "updateMessageFilePath fail");
        }
    }

    /**
     * Writes file_path and total_size together but neither recomputes the conversation nor fires
     * an event, so listeners see the change only through a later update or read.
     */
    public void updateMessageFilePathSize(long messageId, @NonNull String filePath, int totalSize) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", filePath);
        values.put("total_size", totalSize);

        db.update("message",
                values,
                "_id =? ",
                new String[] {String.valueOf(messageId)});
    }

    /**
     * Stores a thumbnail path on one message, then recomputes the conversation and fires an
     * update; an unknown id is logged.
     */
    public void updateMessageThumbPath(long messageId, String thumbPath) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("thumb_path", thumbPath);

        int ret = db.update("message",
                values,
                "_id =? ",
                new String[] {String.valueOf(messageId)});
        if (ret > 0) {
            long conversationId = getConversationByMessageId(messageId);
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        } else {
            JCLog.error(TAG, "updateMessageThumbPath fail");
        }
    }

    /**
     * update message transize
     * @param messageId :message ID
     * @param tranferSize :transize
     * @param totalSize :totalSize
     */
    public void updateMessageProgress(long messageId, int tranferSize, int totalSize) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tranfer_size", tranferSize);
        // A totalSize of 0 or less leaves total_size as stored, so calls that do not know the size
        // keep the value written when the message was added; each successful call still recomputes
        // the conversation and fires an update.
        if(totalSize > 0) {
            values.put("total_size", totalSize);
        }

        int result = db.update("message",
                values,
                "_id=?",
                new String[] {String.valueOf(messageId)});
        if (result > 0) {
            long conversationId = getConversationByMessageId(messageId);
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        } else {
            JCLog.error(TAG, "updateMessageProgress fail");
        }
    }

    /**
     * Renames the conversation for serverUid when one exists and the name differs, then fires a
     * conversation update.
     */
    public void updateConversationNameIfNeed(String serverUid, String name) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCConversationData conversationData = queryConversationByServerUid(serverUid);
        if(conversationData == null) {
            return;
        }

        // TextUtils.equals treats two nulls as equal, so a null name against a NULL column is
        // skipped too.
        if(TextUtils.equals(name, conversationData.getName())) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        int result =  db.update("conversations",
                values,
                "server_uid =? ",
                new String[] {serverUid});
        if(result > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
        }
    }

    /**
     * Sets the conversation icon for serverUid when one exists and the value differs, then fires a
     * conversation update; updateGroup is the caller that feeds it a group's Icon property.
     */
    public void updateConversationIconIfNeed(@NonNull String serverUid, @NonNull String icon){
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        // A null icon is stored as an empty string, so the comparison below and the stored column
        // never hold null from this path.
        if(icon == null) {
            icon = "";
        }

        JCConversationData conversationData =  queryConversationByServerUid(serverUid);
        if(conversationData == null) {
            return;
        }
        if(TextUtils.equals(icon, conversationData.icon)) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("icon", icon);

        int result =  db.update("conversations",
                values,
                "server_uid =? ",
                new String[] {serverUid});
        if(result > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
        }
    }

    /**
     * Sets the recipient column of the conversation for serverUid when one exists and differs,
     * then fires a conversation update; a null recipient is stored as NULL.
     */
    public void updateConversationRecipientIfNeed(String serverUid, String recipient) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCConversationData conversationData = queryConversationByServerUid(serverUid);
        if(conversationData == null) {
            return;
        }

        if(TextUtils.equals(recipient, conversationData.getRecipient())) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recipient", recipient);
        int result =  db.update("conversations",
                values,
                "server_uid =? ",
                new String[] {serverUid});
        if(result > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
        }
    }

    /**
     * Sets the conversation's dnd flag when the uid is non-empty, the conversation exists and the
     * flag differs, then fires a conversation update. The conversation's dnd decides whether its
     * unread count is left out of getToltalUnreadMessageCount(false).
     */
    public void updateConversationDnd(String serverUid, boolean dnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if(TextUtils.isEmpty(serverUid)) {
            return;
        }
        JCConversationData conversationData = queryConversationByServerUid(serverUid);
        if(conversationData == null) {
            return;
        }
        if(conversationData.isDnd() == dnd) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dnd", dnd ? 1 : 0);
        int result =  db.update("conversations",
                values,
                "server_uid =? ",
                new String[] {serverUid});
        if(result > 0) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
        }
    }

    /**
     * Stores a group invite or application once per applyId: a second call with the same applyId
     * is ignored. type is 0 when numberInvite is true and 1 otherwise, state starts at 0, the
     * timestamp is the current time, and no event fires.
     */
    public void addInvite(int applyId,
                          String groupServerUid,
                          String groupName,
                          String memberServerUid,
                          String memberName,
                          String info,
                          boolean numberInvite) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        // applyId is the deduplication key, since queryGroupNotification looks rows up by
        // apply_id.
        JCGroupNotificationData groupNotificationData = queryGroupNotification(applyId);
        if(groupNotificationData != null) {
            return ;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", numberInvite ? 0 : 1);
        values.put("apply_id", applyId);
        values.put("group_server_uid", groupServerUid);
        values.put("group_name", groupName);
        values.put("member_server_uid", memberServerUid);
        values.put("member_name", memberName);
        values.put("info", info);
        values.put("timestamp", System.currentTimeMillis());
        values.put("state", 0);

        db.insert("group_notification", null, values);
    }

    /**
     * Inserts a member once per group and member pair. On success it fires the member-add event
     * and a group update, then recomputes the group's conversation, because updateConversation
     * resolves the last sender's display name from group_member.
     */
    public void addGroupMember(@NonNull JCGroupMember groupMember) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        // Both keys are required, since together they identify the member row.
        if(TextUtils.isEmpty(groupMember.groupId) || TextUtils.isEmpty(groupMember.uid)) {
            JCLog.error(TAG, "addGroupMember member groupId or uid empty");
            return ;
        }

        // An existing pair is left as is; updateOrAddGroupMember is the path that rewrites a known
        // member.
        JCGroupMemberData memberData = queryGroupMember(groupMember.groupId, groupMember.uid);
        if(memberData != null) {
            JCLog.info(TAG, "addMember exist");
            return ;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("member_server_uid", groupMember.uid);
        values.put("user_id", groupMember.userId);
        values.put("display_name", groupMember.displayName);
        values.put("role", groupMember.memberType);
        values.put("group_server_uid", groupMember.groupId);

        long result = db.insert("group_member", null, values);
        if(result > 0) {
            JCGroupMemberData groupMember2 = queryGroupMember(groupMember.groupId, groupMember.uid);
            JCCloudManager.getInstance().notifyGroupMemberAdd(groupMember2);

            JCGroupData groupData = queryGroup(groupMember.groupId);
            JCCloudManager.getInstance().notifyGroupUpdate(groupData);

            // Recomputing picks up the member's display name if this member sent the
            // conversation's newest message.
            JCConversationData conversationData = queryConversationByServerUid(groupMember.groupId);
            if(conversationData != null) {
                updateConversation(conversationData);
            }
        }
    }

    /**
     * Inserts a new group and fires notifyGroupAdd; returns false when the group already exists,
     * the database is not open or the insert yields no positive id.
     */
    public boolean addGroup(@NonNull JCGroupItem groupItem) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }

        JCGroupData groupData = queryGroup(groupItem.getGroupId());
        if(groupData != null) {
            JCLog.error(TAG, "addGroup already exist");
            return false;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("server_uid", groupItem.getGroupId());
        // Both name and nick_name start from getNickName; name, type and custom_properties are set
        // later when updateGroup runs with change state 4.
        values.put("name", groupItem.getNickName());
        values.put("nick_name", groupItem.getNickName());
        values.put("tag", groupItem.getTag());
        values.put("dnd", groupItem.isDnd() ? 1 : 0);
        // active_time starts at the current time, so a newly added group sorts first in
        // queryGroups until others become more active.
        values.put("active_time", System.currentTimeMillis());

        long result = db.insert("groups", null, values);
        if(result > 0) {
            JCGroupData groupData2 = queryGroup(groupItem.getGroupId());
            JCCloudManager.getInstance().notifyGroupAdd(groupData2);
            return true;
        }
        return false;
    }

    /**
     * Applies one contact change from the server. Change type 2 keeps the row but sets its type to
     * -1 and dnd to 0, fires notifyServerContactRemove and returns true. Any other change type
     * inserts the contact when absent or overwrites type, display_name, tag and dnd when present,
     * firing add or update. Returns false when no row was written.
     */
    public boolean dealServerContact(JCAccountContact contact) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        if(contact.getChangeType() == 2) {
            // When the incoming contact already carries type -1, nothing is written and the method
            // returns false.
            if(contact != null && contact.getType() != -1) {
                values.put("type", -1);
                values.put("dnd", 0);

                int result = db.update("server_contact",
                        values,
                        "server_uid =? ",
                        new String[]{contact.getServerUid()});
                if(result > 0) {
                    JCCloudManager.getInstance().notifyServerContactRemove(queryServerContact(contact.getServerUid()));
                    return true;
                }
            }
        } else {
            // The stored row decides between insert and update, so repeated change events for one
            // contact do not create duplicates.
            JCServerContactData contactData = queryServerContact(contact.getServerUid());
            if(contactData == null) {
                values.put("server_uid", contact.getServerUid());
                values.put("type", contact.getType());
                values.put("display_name", contact.getDisplayName());
                values.put("tag", contact.getTag());
                values.put("dnd", contact.isDnd() ? 1 :0);

                long result = db.insert("server_contact", null, values);
                if(result > 0) {
                    JCCloudManager.getInstance().notifyServerContactAdd(queryServerContact(contact.getServerUid()));
                    return true;
                }
            } else {
                values.put("type", contact.getType());
                values.put("display_name", contact.getDisplayName());
                values.put("tag", contact.getTag());
                values.put("dnd", contact.isDnd() ? 1 :0);

                int result = db.update("server_contact",
                        values,
                        "server_uid =? ",
                        new String[]{contact.getServerUid()});
                if(result > 0) {
                    JCCloudManager.getInstance().notifyServerContactUpdate(queryServerContact(contact.getServerUid()));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same flow as the one-argument overload with two differences: a newly inserted contact also
     * gets userId in user_id, and an update keeps the stored tag when the incoming tag is empty.
     */
    public boolean dealServerContact(JCAccountContact contact, String userId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        if(contact.getChangeType() == 2) {
            if(contact != null && contact.getType() != -1) {
                values.put("type", -1);
                values.put("dnd", 0);

                int result = db.update("server_contact",
                        values,
                        "server_uid =? ",
                        new String[]{contact.getServerUid()});
               if(result > 0) {
                    JCCloudManager.getInstance().notifyServerContactRemove(queryServerContact(contact.getServerUid()));
                    return true;
                }
            }
        } else {
            JCServerContactData contactData = queryServerContact(contact.getServerUid());
            if(contactData == null) {
                values.put("server_uid", contact.getServerUid());
                values.put("type", contact.getType());
                values.put("display_name", contact.getDisplayName());
                values.put("tag", contact.getTag());
                values.put("dnd", contact.isDnd() ? 1 :0);
                values.put("user_id", userId);

                long result = db.insert("server_contact", null, values);
                if(result > 0) {
                    JCCloudManager.getInstance().notifyServerContactAdd(queryServerContact(contact.getServerUid()));
                    return true;
                }
            } else {
                values.put("type", contact.getType());
                values.put("display_name", contact.getDisplayName());
                // An empty or null tag leaves the stored tag untouched instead of clearing it.
                if(!TextUtils.isEmpty(contact.getTag())) {
                    values.put("tag", contact.getTag());
                }

                values.put("dnd", contact.isDnd() ? 1 :0);

                int result = db.update("server_contact",
                        values,
                        "server_uid =? ",
                        new String[]{contact.getServerUid()});
                if(result > 0) {
                    JCCloudManager.getInstance().notifyServerContactUpdate(queryServerContact(contact.getServerUid()));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Recomputes a conversation's snapshot columns from its messages and fires
     * notifyConversationUpdate only when the re-read row differs from the passed object. With a
     * visible message it copies the newest one by timestamp, counts unread and at-me unread rows,
     * and sets sort_timestamp to the later of that message time and draft_timestamp. With none it
     * blanks those columns and keeps the passed sort_timestamp unless the draft is newer. The
     * passed object is the before-state for the change test.
     */
    public void updateConversation(JCConversationData conversation) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        // A null snapshot, as returned by queryConversation for a missing or -1 id, makes this a
        // no-op.
        if (conversation == null) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Markers are excluded, so the snippet comes from the newest ordinary message, which may
        // be a DrawBackMessage row.
        Cursor cursor = db.query("message",
                new String[] {
                        "_id",
                        "content",
                        "content_type",
                        "file_path",
                        "timestamp",
                        "server_uid",
                        "server_sender_uid",
                        "display_name"},
                "conversation_id =? and content_type !=? ",
                new String[] {String.valueOf(conversation.getId()), "IM_MSG_DRAWBACK"},
                null,
                null,
                "timestamp desc",
                "1");
        if (cursor != null && cursor.moveToNext()) {
            String serverSenderUid = cursor.getString(
                    cursor.getColumnIndex("server_sender_uid"));
            String lastSendDisPlayName = cursor.getString(
                    cursor.getColumnIndex("display_name"));
            // In a group conversation the sender's current group display name replaces the
            // display_name stored on the message when the member row is found.
            if(conversation.type == 1) {
                JCGroupData groupData = queryGroup(conversation.getServerUid());

                if(groupData != null) {
                    JCGroupMemberData groupMemberData = queryGroupMember(groupData.getServerUid(),
                            serverSenderUid);
                    if(groupMemberData != null) {
                        lastSendDisPlayName = groupMemberData.getDisplayName();
                    }
                }
            }
            long sort_timestamp = cursor
                    .getLong(cursor.getColumnIndex("timestamp"));

            //草稿时间比较更新的话,以草稿为主
            JCConversationData conversationData = queryConversation(conversation.getId());
            // The draft time is read from a fresh row because callers such as saveDraft pass a
            // snapshot taken before their own write; a last message at 1000 with a draft at 1500
            // gives sort_timestamp 1500.
            if (conversationData.getDraftTimestamp() > sort_timestamp) {
                sort_timestamp = conversationData.getDraftTimestamp();
            }
            // Counts rows still at read 0 but skips markers; drawn-back targets were set to read
            // 1, so neither kind adds to unread.
            Cursor unreadCursor = db.rawQuery("select count(*) from message"
                    + " where conversation_id =?  and read =? and content_type !=? ",
                    new String[] {String.valueOf(conversation.getId()), "0", "IM_MSG_DRAWBACK"});
            int unreadCount = 0;
            if (unreadCursor != null) {
                if (unreadCursor.moveToFirst()) {
                    unreadCount = unreadCursor.getInt(0);
                }
                unreadCursor.close();
            }


            // The at-me count only considers rows whose group_id is 1, so one-to-one conversations
            // always end up with at_unread 0.
            Cursor atUnreadCursor = db.rawQuery("select count(*) from message"
                    + " where conversation_id =?  and read =? "
                    + " and at_me =? and group_id =? and content_type !=? ",
                    new String[] {String.valueOf(conversation.getId()),
                            "0",
                            "1",
                            String.valueOf(1),
                            "IM_MSG_DRAWBACK"});

            int atAtUnreadCount = 0;
            if(atUnreadCursor != null) {
                if(atUnreadCursor.moveToFirst()) {
                    atAtUnreadCount = atUnreadCursor.getInt(0);
                }
                atUnreadCursor.close();
            }

            ContentValues values = new ContentValues();

            // latest_message_id is the _id of the newest visible message by timestamp, which can
            // differ from getLastMessageId's choice by highest _id.
            values.put("latest_message_id",
                    cursor.getLong(cursor.getColumnIndex("_id")));
            values.put("snippet_text",
                    cursor.getString(cursor.getColumnIndex("content")));
            values.put("content_type",
                    cursor.getString(cursor.getColumnIndex("content_type")));
            values.put("preview_path",
                    cursor.getString(cursor.getColumnIndex("file_path")));
            // sort_timestamp is the time queryConversations orders by inside each priority block.
            values.put("sort_timestamp", sort_timestamp);
            values.put("unread", unreadCount);
            values.put("at_unread", atAtUnreadCount);
            values.put("server_sender_uid", serverSenderUid);
            values.put("sender_display_name", lastSendDisPlayName);

            String serverUid = cursor.getString(
                    cursor.getColumnIndex("server_uid"));
            int result = db.update("conversations",
                    values,
                    "_id =? ",
                    new String[] {String.valueOf(conversation.getId())});
            // Group activity follows the conversation's sort time; serverUid here comes from the
            // message row, and for a one-to-one uid the call finds no group and returns.
            if(result > 0) {
                //更新群活跃时间
                updateGroupLastActiveTime(serverUid,
                        sort_timestamp);
            }
        } else {//最后被删删除
            long sort_timestamp = conversation.sortTimestamp;

            //草稿时间比较更新的话,以草稿为主
            JCConversationData conversationData = queryConversation(conversation.getId());
            // With no visible message left, the sort time falls back to the passed snapshot's
            // value unless the stored draft is newer.
            if (conversationData.getDraftTimestamp() > sort_timestamp) {
                sort_timestamp = conversationData.getDraftTimestamp();
            }

            ContentValues values = new ContentValues();

            // latest_message_id becomes -1 and both counts reset to 0; this branch leaves group
            // active_time unchanged.
            values.put("latest_message_id", -1L);
            values.put("snippet_text", "");
            values.put("content_type", "");
            values.put("preview_path", "");
            values.put("unread", 0);
            values.put("at_unread", 0);
            values.put("server_sender_uid", "");
            values.put("sender_display_name", "");
            values.put("sort_timestamp", sort_timestamp);

            db.update("conversations",
                    values,
                    "_id=?",
                    new String[] {String.valueOf(conversation.getId())});
        }
        // Closed only after both branches, since the first branch reads its columns throughout.
        if (cursor != null) {
            cursor.close();
        }

        // The row is re-read after the write and compared with the caller's snapshot using equals;
        // the update event fires only when they differ.
        JCConversationData conversationData = queryConversation(conversation.getId());
        if(!conversation.equals(conversationData)) {
            JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
        }
    }

    /**
     * Reads one invite row by apply_id, or null when absent or not open; addInvite uses it as its
     * duplicate check.
     */
    public JCGroupNotificationData queryGroupNotification(int applyId) {
        JCGroupNotificationData groupNotificationData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String[] selectionArgs = new String[] {String.valueOf(applyId)};
        Cursor cursor = db.query("group_notification",
                DatabaseHelper.TABLE_GROUP_NOTIFICATION.COLUMN_ALL,
                "apply_id =? ",
                selectionArgs,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                groupNotificationData = fillGroupNotificationData(cursor);
            }
            cursor.close();
        }

        return groupNotificationData;
    }

    /**
     * Writes a group's update_time without an existence check or event; an unknown uid simply
     * updates zero rows.
     */
    public void updateGroupLastUpdateTime(@NonNull final String groupServerUid, final long updateTime) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("update_time", updateTime);

        db.update("groups",
                values,
                "server_uid =? ",
                new String[] {groupServerUid});
    }

    /**
     * Reads the group_list_last_update_time value from config, giving 0 when that row is missing
     * and -1 when the database is not open.
     */
    public long getGroupListLastUpdateTime() {
        long result = 0;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("config",
                DatabaseHelper.TABLE_CONFIG.COLUMN_ALL,
                "config_key =? ",
                new String[] {"group_list_last_update_time"},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getLong(cursor
                        .getColumnIndex("config_long_value"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Only updates the existing config row and never inserts, so without a
     * group_list_last_update_time row zero rows change and the getter keeps returning 0.
     */
    public void setGroupListLastUpdateTime(long updateTime) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("config_long_value", updateTime);

        db.update("config",
                values,
                "config_key =? ",
                new String[] {"group_list_last_update_time"});
    }

    /**
     * Returns all invite rows with no ORDER BY, so their order is whatever SQLite yields; null
     * only when not open.
     */
    public List<JCGroupNotificationData> queryGroupNotifications() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCGroupNotificationData> list = new ArrayList<>();
        Cursor cursor = db.query("group_notification",
                DatabaseHelper.TABLE_GROUP_NOTIFICATION.COLUMN_ALL,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCGroupNotificationData groupNotificationData = fillGroupNotificationData(cursor);
                list.add(groupNotificationData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Stores an error code on one message and, when a row changed, recomputes the conversation and
     * fires a message update.
     */
    public void updateMessageErrorCode(long messageId, int errorCode) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("error_code", errorCode);

        int ret = db.update("message",
                values,
                "_id =? ",
                new String[] {String.valueOf(messageId)});
        if (ret > 0) {
            long conversationId = getConversationByMessageId(messageId);
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        }
    }

    /**
     * Reads one group by server uid, or null when absent or not open; most group and conversation
     * methods use it as their existence check.
     */
    public JCGroupData queryGroup(@NonNull String serverUid) {
        JCGroupData groupData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("groups",
                DatabaseHelper.TABLE_GROUP.COLUMN_ALL,
                "server_uid =? ", new String[] {serverUid},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                groupData = fillGroupData(cursor);
            }
            cursor.close();
        }
        return groupData;
    }

    /**
     * Reads one member of one group, or null. The method takes the group uid first, but the
     * selection binds memberServerUid first to match the order of the where clause.
     */
    public JCGroupMemberData queryGroupMember(String groupServerUid, String memberServerUid) {
        JCGroupMemberData groupMemberData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String[] selectionArgs = new String[] {memberServerUid, groupServerUid};
        Cursor cursor = db.query("group_member",
                DatabaseHelper.TABLE_GROUP_MEMBER.COLUMN_ALL,
                "member_server_uid =? and group_server_uid =? ",
                selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                groupMemberData = fillGroupMemberData(cursor);
            }
            cursor.close();
        }
        return groupMemberData;
    }

    /**
     * Joins groups with group_member on the group uid and keeps the groups where this member's
     * role equals 257, most recently active first. queryJoinedGroups applies the opposite role
     * test, so together the two lists cover each group the member has a row in.
     */
    public List<JCGroupData> queryOwnedGroups(@NonNull String memberServerUid) {
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCGroupData> groups = new ArrayList<>();
        // The joined select returns only groups.* columns, so fillGroupData can read each row the
        // same way as a plain groups query.
        Cursor cursor = db.rawQuery("select groups.* from groups, group_member "
                + "where groups.server_uid = group_member.group_server_uid"
                + " and group_member.member_server_uid =?"
                + " and group_member.role =?"
                + " order by active_time desc", new String[]{memberServerUid, String.valueOf(257)});
        if(cursor != null) {
            while (cursor.moveToNext()) {
                groups.add(fillGroupData(cursor));
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * Groups where the member's role is anything other than 257, most recently active first; the
     * complement of queryOwnedGroups.
     */
    public List<JCGroupData> queryJoinedGroups(@NonNull String memberServerUid) {
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCGroupData> groups = new ArrayList<>();
        Cursor cursor = db.rawQuery("select groups.* from groups, group_member "
                + "where groups.server_uid = group_member.group_server_uid"
                + " and group_member.member_server_uid =?"
                + " and group_member.role !=?"
                + " order by active_time desc", new String[]{memberServerUid, String.valueOf(257)});
        if(cursor != null) {
            while (cursor.moveToNext()) {
                groups.add(fillGroupData(cursor));
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * Returns every group, most recently active first; null only when not open.
     */
    public List<JCGroupData> queryGroups() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCGroupData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("groups",
                DatabaseHelper.TABLE_GROUP.COLUMN_ALL,
                null,
                null,
                null,
                null,
                "active_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCGroupData groupData = fillGroupData(cursor);
                list.add(groupData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns every member row of one group with no ORDER BY; an unknown group gives an empty
     * list.
     */
    public List<JCGroupMemberData> queryGroupMembers(@NonNull String groupServerUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCGroupMemberData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("group_member",
                DatabaseHelper.TABLE_GROUP_MEMBER.COLUMN_ALL,
                "group_server_uid =? ",
                new String[] {groupServerUid},
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCGroupMemberData groupMemberData = fillGroupMemberData(cursor);
                list.add(groupMemberData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Removes a group, its member rows, its conversation and that conversation's messages, then
     * resets local_min_server_message_id for the uid. The member, conversation and reset steps run
     * even when no group row was stored.
     */
    public void deleteGroup(@NonNull JCGroupItem groupItem) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        // Read before the delete so notifyGroupDelete carries the removed row; when the group was
        // unknown nothing is deleted and that event does not fire.
        JCGroupData groupData = queryGroup(groupItem.getGroupId());

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int result = db.delete("groups",
                "server_uid =? ",
                new String[] {groupItem.getGroupId()});
        if (result > 0) {
            JCCloudManager.getInstance().notifyGroupDelete(groupData);
        }

        db.delete("group_member",
                "group_server_uid =? ",
                new String[] {groupItem.getGroupId()});

        // The group uid is also the conversation's server_uid, which is how the group's
        // conversation is found.
        long conversationId = getConversation(groupItem.getGroupId());
        if (conversationId != -1) {
            db.delete("conversations",
                    "_id =? ",
                    new String[] {String.valueOf(conversationId)});
            db.delete("message",
                    "conversation_id =? ",
                    new String[] {String.valueOf(conversationId)});
            JCCloudManager.getInstance().notifyConversationDelete(conversationId);
        }

        // Setting -1 marks the minimum as unset, so the next stored message for this uid records a
        // fresh minimum.
        resetServerConversationLocalMinRecvIfNeed(groupItem.getGroupId());
    }

    /**
     * Clears local_min_server_message_id to -1 for one uid without reading the row;
     * updateServerConversationLocalMinRecvIfNeed treats -1 as no minimum yet.
     */
    private void resetServerConversationLocalMinRecvIfNeed(String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("local_min_server_message_id", -1L);
        db.update("server_conversations",
                values,
                "server_uid =? ",
                new String[]{serverUid});
    }

    /**
     * Removes one member of one group; the row is read first so the delete event carries it, and a
     * group update follows.
     */
    public void deleteGroupMember(@NonNull JCGroupMember groupMember) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCGroupMemberData groupMemberData = queryGroupMember(groupMember.groupId, groupMember.uid);
        if(groupMemberData == null) {
            return ;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        int result = db.delete("group_member",
                "group_server_uid =? and member_server_uid =? ",
                new String[] {groupMember.groupId, groupMember.uid});
        if (result > 0) {
            JCCloudManager.getInstance().notifyGroupMemberDelete(groupMemberData);
            JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(groupMember.groupId));
        }
    }

    /**
     * Empties only the groups table; members, conversations and server data stay, and no event
     * fires.
     */
    public void deleteAllGroups() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.delete("groups", null,null);
    }

    /**
     * Deletes every member row of one group without any event; the groups row is kept.
     */
    public void deleteAllGroupMembers(@NonNull String groupServerUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.delete("group_member", "group_server_uid =? ", new String[] {groupServerUid});
    }

    /**
     * Resets the four draft columns when the stored draft snippet text is non-empty, then
     * recomputes the conversation so sort_timestamp falls back to the last message time. A draft
     * with empty snippet text is left as stored. There is no not-open or missing-conversation
     * guard, so it needs an open database and an existing conversation id.
     */
    public void clearDraft(long conversationId) {
        JCConversationData conversationData = queryConversation(conversationId);
        if (!TextUtils.isEmpty(conversationData.getDraftSnippetText())) {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("draft_snippet_text", "");
            values.put("draft_content_type", "");
            values.put("draft_preview_path", "");
            values.put("draft_timestamp", 0);
            int count = db.update("conversations",
                    values,
                    "_id =? ",
                    new String[]{String.valueOf(conversationId)});
            if (count > 0) {
                // The snapshot read before the reset is passed, so updateConversation compares the
                // cleared row against the old draft values.
                updateConversation(conversationData);
            }
        }
    }

    /**
     * Raises self_read_id to serverMessageId when that is larger; a lower or equal id is ignored,
     * and nothing happens when no server_conversations row exists for the uid. Unlike the other
     * read and receive updates, this one does not cap at server_total.
     */
    public void updateServerConversationSelfRead(@NonNull String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData != null) {
            if (serverConversationData.getSelfReadId() < serverMessageId) {
                serverConversationData.setSelfReadId(serverMessageId);

                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("self_read_id",
                        serverConversationData.getSelfReadId());
                db.update("server_conversations",
                        contentValues,
                        "server_uid =? ",
                        new String[]{serverUid});
            }
        }
    }

    /**
     * Raises other_recv_id to serverMessageId, both capped at server_total, and moves this
     * conversation's outgoing messages in state 2 up to that id into state 5. Example:
     * server_total 10, other_recv_id 4 and an argument of 12: the argument is capped to 10,
     * other_recv_id becomes 10, and outgoing state-2 rows with server_message_id up to 10 become
     * state 5.
     */
    public void updateServerConversationOtherRecv(@NonNull String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData != null) {
            // A stored value above server_total is first pulled down to it in memory, so the
            // comparison below uses the capped value; it reaches the database only if the
            // comparison then leads to a write.
            if(serverConversationData.otherRecvId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updateServerConversationOtherRecv other_recv_id > server_total");
                serverConversationData.otherRecvId = serverConversationData.serverTotal;
            }

            if(serverMessageId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updateServerConversationOtherRecv serverMessageId > server_total");
                serverMessageId = serverConversationData.serverTotal;
            }

            // Strictly greater ids only, so passing the stored value again changes nothing and
            // fires no events.
            if (serverConversationData.otherRecvId < serverMessageId) {
                serverConversationData.otherRecvId = serverMessageId;

                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("other_recv_id", serverConversationData.otherRecvId);
                db.update("server_conversations",
                        contentValues,
                        "server_uid =? ",
                        new String[]{String.valueOf(serverUid)});

                long conversationId = getConversation(serverUid);
                // The list is read before the state update so it still selects the rows in state
                // 2; their objects are set to state 5 below for the events.
                List<JCConversationMessageData> list = queryUnrecvSendMessages(conversationId, serverMessageId);

                contentValues = new ContentValues();
                contentValues.put("state", 5);
                // The server_message_id <= bound with state 2 and direction 0 matches what
                // queryUnrecvSendMessages selected, except that it has no marker filter.
                db.update("message",
                        contentValues,
                        "conversation_id =? and direction =? and server_message_id <=? and state =? ",
                        new String[]{
                                String.valueOf(conversationId),
                                String.valueOf(0),
                                String.valueOf(serverMessageId),
                                String.valueOf(2)});

                // getConversation returns -1 when no local conversation exists for the uid; the
                // message update then matches conversation_id -1 and no events fire.
                if(conversationId != -1) {
                    JCCloudManager.getInstance().notifyConversationUpdate(conversationId);
                    for (JCConversationMessageData messageData : list) {
                        messageData.state = 5;
                        JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, messageData);
                    }
                }
            }
        }
    }

    /**
     * Raises other_read_id to serverMessageId, capped at server_total, pulls other_recv_id up with
     * it, and moves outgoing messages in state 2 or 5 up to that id into state 6. Example:
     * other_recv_id 3, other_read_id 2 and an argument of 7 with server_total 9 store 7 for both,
     * and outgoing rows up to id 7 in state 2 or 5 become 6.
     */
    public void updateServerConversationOtherRead(@NonNull String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData != null) {
            // A stored value above server_total is capped in memory first, as in
            // updateServerConversationOtherRecv.
            if(serverConversationData.otherReadId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updataServerConversationOtherRead other_read_id > server_total");
                serverConversationData.otherReadId = serverConversationData.serverTotal;
            }

            if(serverMessageId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updataServerConversationOtherRead serverMessageId > server_total");
                serverMessageId = serverConversationData.serverTotal;
            }

            if (serverConversationData.otherReadId < serverMessageId) {
                serverConversationData.otherReadId = serverMessageId;

                // A peer that has read a message has also received it, so the receive marker is
                // never left below the read marker by this update.
                if(serverConversationData.otherRecvId < serverMessageId) {
                    serverConversationData.otherRecvId = serverMessageId;
                }

                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("other_read_id", serverConversationData.otherReadId);
                contentValues.put("other_recv_id", serverConversationData.otherRecvId);
                db.update("server_conversations",
                        contentValues,
                        "server_uid =? ",
                        new String[]{String.valueOf(serverUid)});

                long conversationId = getConversation(serverUid);
                // Read before the update so it still finds the rows in state 2 or 5 to report.
                List<JCConversationMessageData> list = queryUnreadSendMessages(conversationId, serverMessageId);

                contentValues = new ContentValues();
                contentValues.put("state", 6);

                db.update("message",
                        contentValues,
                        "conversation_id =? and direction =? and server_message_id <=? and (state =? or state =? )",
                        new String[]{String.valueOf(conversationId),
                                String.valueOf(0),
                                String.valueOf(serverMessageId),
                                String.valueOf(2),
                                String.valueOf(5)
                        });
                // Events fire only when a local conversation exists; each reported message is
                // patched to state 6 in memory rather than re-read.
                if(conversationId != -1) {
                    JCCloudManager.getInstance().notifyConversationUpdate(conversationId);
                    for (JCConversationMessageData messageData : list) {
                        messageData.state = 6;
                        JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, messageData);
                    }
                }
            }
        }
    }

    /**
     * Raises local_read_id, and local_recv_id with it, to serverMessageId capped at server_total.
     * It changes only server_conversations, not the read flags of message rows, and fires no
     * event; addMessage(JCMessageChannelItem) compares incoming ids against local_read_id to set
     * read.
     */
    public void updateServerConversationLocalRead(@NonNull String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData != null) {

            // A stored value above server_total is capped in memory first and persisted only if
            // the marker then moves.
            if(serverConversationData.localReadId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updateServerConversationLocalRead serverMessageId > local_read_id");
                serverConversationData.localReadId = serverConversationData.serverTotal;
            }

            if(serverMessageId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updateServerConversationLocalRead serverMessageId > server_total");
                serverMessageId = serverConversationData.serverTotal;
            }

            if (serverConversationData.localReadId < serverMessageId) {
                serverConversationData.localReadId = serverMessageId;

                // Reading implies receiving, so the receive marker follows the read marker up when
                // it lags behind.
                if(serverConversationData.localRecvId < serverMessageId) {
                    serverConversationData.localRecvId = serverMessageId;
                }


                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("local_recv_id", serverConversationData.localRecvId);
                contentValues.put("local_read_id", serverConversationData.localReadId);
                db.update("server_conversations",
                        contentValues,
                        "server_uid =? ",
                        new String[]{String.valueOf(serverUid)});
            }
        }
    }

    /**
     * Raises local_recv_id alone to serverMessageId capped at server_total; equal or lower ids are
     * ignored and nothing fires.
     */
    public void updateServerConversationLocalRecv(@NonNull String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData != null) {
            if(serverConversationData.localRecvId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updataServerConversationLocalRecv serverMessageId > local_recv_id");
                serverConversationData.localRecvId = serverConversationData.serverTotal;
            }

            if(serverMessageId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "updataServerConversationLocalRecv serverMessageId > server_total");
                serverMessageId = serverConversationData.serverTotal;
            }

            if (serverConversationData.localRecvId < serverMessageId) {
                serverConversationData.localRecvId = serverMessageId;

                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("local_recv_id",
                        serverConversationData.localRecvId);
                db.update("server_conversations",
                        contentValues,
                        "server_uid =? ",
                        new String[]{String.valueOf(serverUid)});
            }
        }
    }

    /**
     * Records the lowest stored server message id for a uid: it writes when the stored value is -1
     * or when serverMessageId is non-negative and smaller. Example: stored 50 with 30 writes 30,
     * with 70 or -1 keeps 50; stored -1 takes any argument, even -1. Absent rows are not created.
     */
    private void updateServerConversationLocalMinRecvIfNeed(String serverUid, long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);

        if(serverConversationData == null) {
            return;
        }
        // The non-negative test keeps a -1 from getEarliestServerMessageId, meaning no stored
        // server id, from replacing a known minimum.
        if((serverConversationData.getLocalMinServerMessageId() > serverMessageId
                && serverMessageId >= 0)
                || serverConversationData.getLocalMinServerMessageId() == -1) {
            serverConversationData.setLocalMinServerMessageId(serverMessageId);
        } else {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_min_server_message_id",
                serverConversationData.getLocalMinServerMessageId());
        db.update("server_conversations",
                contentValues,
                "server_uid =? ",
                new String[]{serverUid});
    }

    /**
     * Saves the server's view of a conversation. A new uid is inserted with the item's values as
     * given. An existing row takes each id only when the item's value is not -1, then caps
     * self_read_id, other_read_id and other_recv_id at server_total; update_time,
     * last_message_time and last_message_brief are always overwritten. Afterwards the other-recv
     * and other-read updates run with the item's ids, and they act only where those ids exceed
     * what is now stored.
     */
    public void saveServerConversation(@NonNull JCMessageChannelConversation messageChannelConversation) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCServerConversationData serverConversationData = queryServerConversation(
                messageChannelConversation.getServerUid());
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // A new row is written exactly as received, without the caps the update branch applies.
        if (serverConversationData == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("server_uid",
                    messageChannelConversation.getServerUid());
            contentValues.put("other_read_id",
                    messageChannelConversation.getLastOtherReadMessageId());
            contentValues.put("other_recv_id",
                    messageChannelConversation.getLastOtherRecvMessageId());
            contentValues.put("self_read_id",
                    messageChannelConversation.getLastSelfReadMessageId());

            contentValues.put("server_total",
                    messageChannelConversation.getLastMessageId());
            contentValues.put("update_time",
                    messageChannelConversation.getUpdateTime());

            contentValues.put("last_message_time",
                    messageChannelConversation.getLastMessageTime());
            contentValues.put("last_message_brief",
                    messageChannelConversation.getLastMessageBrief());

            db.insert("server_conversations", null, contentValues);
        } else {
            serverConversationData.setUpdateTime(messageChannelConversation.getUpdateTime());

            // -1 from the server means the value is unknown, so the stored one is kept.
            if(messageChannelConversation.getLastMessageId() != -1) {
                serverConversationData.serverTotal = messageChannelConversation.getLastMessageId();
            }

            if(messageChannelConversation.getLastSelfReadMessageId() != -1) {
                serverConversationData.selfReadId = messageChannelConversation.getLastSelfReadMessageId();
            }

            if(messageChannelConversation.getLastOtherReadMessageId() != -1) {
                serverConversationData.otherReadId = messageChannelConversation.getLastOtherReadMessageId();
            }

            if(messageChannelConversation.getLastOtherRecvMessageId() != -1) {
                serverConversationData.otherRecvId = messageChannelConversation.getLastOtherRecvMessageId();
            }

            // The caps run after all the new values are merged, so a larger server_total arriving
            // in the same item raises the ceiling first.
            if(serverConversationData.selfReadId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "saveServerConversation self_read_id > server_total");
                serverConversationData.selfReadId = serverConversationData.serverTotal;
            }
            if(serverConversationData.otherReadId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "saveServerConversation other_read_id > server_total");
                serverConversationData.otherReadId = serverConversationData.serverTotal;
            }
            if(serverConversationData.otherRecvId > serverConversationData.serverTotal) {
                JCLog.info(TAG, "saveServerConversation other_recv_id > server_total");
                serverConversationData.otherRecvId = serverConversationData.serverTotal;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("other_read_id",
                    serverConversationData.otherReadId);
            contentValues.put("other_recv_id",
                    serverConversationData.otherRecvId);
            contentValues.put("self_read_id",
                    serverConversationData.selfReadId);

            contentValues.put("server_total",
                    serverConversationData.serverTotal);
            contentValues.put("update_time",
                    serverConversationData.updateTime);

            // The last-message fields are copied from the item even when they are empty, unlike
            // the id fields above.
            contentValues.put("last_message_time",
                    messageChannelConversation.getLastMessageTime());
            contentValues.put("last_message_brief",
                    messageChannelConversation.getLastMessageBrief());

            db.update("server_conversations",
                    contentValues,
                    "server_uid =? ",
                    new String[] {String.valueOf(messageChannelConversation.getServerUid())});
        }

        // Called with the item's ids after the row is saved, so their caps and state promotions
        // use the just-written server_total.
        updateServerConversationOtherRecv(messageChannelConversation.getServerUid(),
                messageChannelConversation.getLastOtherRecvMessageId());
        updateServerConversationOtherRead(messageChannelConversation.getServerUid(),
                messageChannelConversation.getLastOtherReadMessageId());
    }

    /**
     * Inserts a server_conversations row holding only server_uid when none exists, leaving the
     * other columns at their table defaults; an existing row is left untouched.
     */
    public void saveServerConversationByServerUidIfNeed(@NonNull String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData != null) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_uid", serverUid);

        // The insert result is only logged; a failed insert leaves the uid without a row.
        long result = db.insert("server_conversations", null, contentValues);
        JCLog.info(TAG, "saveServerConversationByServerUidIfNeed result "+result);
    }

    /**
     * Reads conversation_list_last_update_time from config, giving 0 when that row is missing and
     * -1 when not open.
     */
    public long getServerConversationQueryTime() {
        long result = 0;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("config",
                DatabaseHelper.TABLE_CONFIG.COLUMN_ALL,
                "config_key =? ",
                new String[] {"conversation_list_last_update_time"},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getLong(cursor
                        .getColumnIndex("config_long_value"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Update only, so without an existing conversation_list_last_update_time row zero rows change
     * and the getter keeps returning 0.
     */
    public void setServerConversationQueryTime(long queryTime) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("config_long_value", queryTime);

        db.update("config",
                values,
                "config_key =? ",
                new String[] {"conversation_list_last_update_time"});
    }

    /**
     * Reads server_contacts_list_last_update_time from config, giving 0 when missing and -1 when
     * not open.
     */
    public long getServerContactsQueryTime() {
        long result = 0;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("config",
                DatabaseHelper.TABLE_CONFIG.COLUMN_ALL,
                "config_key =? ",
                new String[] {"server_contacts_list_last_update_time"},
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getLong(cursor
                        .getColumnIndex("config_long_value"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Update only, like the other config setters; it never creates the
     * server_contacts_list_last_update_time row.
     */
    public void setServerContactsQueryTime(long queryTime) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("config_long_value", queryTime);

        db.update("config",
                values,
                "config_key =? ",
                new String[] {"server_contacts_list_last_update_time"});
    }

    /**
     * Reads one server_conversations row by uid, or null when absent or not open; every marker
     * update starts from this read.
     */
    public JCServerConversationData queryServerConversation(String serverUid) {
        JCServerConversationData serverConversationData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_conversations",
                DatabaseHelper.TABLE_SERVER_CONVERSATION.COLUMN_ALL,
                "server_uid =? ",
                new String[] {serverUid},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                serverConversationData = fillServerConversation(cursor);
            }
            cursor.close();
        }
        return serverConversationData;
    }

    /**
     * Returns all server_conversations rows with no ORDER BY; null only when not open.
     */
    public List<JCServerConversationData> queryServerConversations() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        List<JCServerConversationData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_conversations",
                DatabaseHelper.TABLE_SERVER_CONVERSATION.COLUMN_ALL,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCServerConversationData serverConversation = fillServerConversation(cursor);
                list.add(serverConversation);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Selects the outgoing messages that updateServerConversationOtherRecv is about to move:
     * direction 0, state 2, server id up to the bound, excluding markers.
     */
    private List<JCConversationMessageData> queryUnrecvSendMessages(long conversationId, long serverMessageId) {
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        List<JCConversationMessageData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "conversation_id =? and direction =? and server_message_id <=? and state =? and content_type !=? ",
                new String[]{
                        String.valueOf(conversationId),
                        String.valueOf(0),
                        String.valueOf(serverMessageId),
                        String.valueOf(2),
                        "IM_MSG_DRAWBACK"},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCConversationMessageData messageData = fillConversationMessageData(cursor);
                list.add(messageData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Selects the outgoing messages in state 2 or 5 up to the bound, excluding markers; they are
     * the rows updateServerConversationOtherRead reports after setting state 6.
     */
    private List<JCConversationMessageData> queryUnreadSendMessages(long conversationId, long serverMessageId) {
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        List<JCConversationMessageData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "conversation_id =? and direction =? and server_message_id <=? and (state =? or state =? ) and content_type !=? ",
                new String[]{
                        String.valueOf(conversationId),
                        String.valueOf(0),
                        String.valueOf(serverMessageId),
                        String.valueOf(2),
                        String.valueOf(5),
                        "IM_MSG_DRAWBACK"},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCConversationMessageData messageData = fillConversationMessageData(cursor);
                list.add(messageData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Builds a comma-separated list of placeholders for an IN clause, e.g. "?,?,?" for 3; 0 gives
     * an empty string, which SQLite accepts as an empty list that matches nothing.
     */
    private static String makePlaceholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /**
     * Empty key or type list returns null. Results are grouped per conversation with a count. Each
     * row fills the message, and the conversation is read by the row's conversation_id.
     */
    public List<JCMessageSearchData> searchMessageConversationInfo(
            String key, List<String> contentTypes) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        // Both a key and at least one content type are required before any query runs.
        if (TextUtils.isEmpty(key)
                || contentTypes == null
                || contentTypes.isEmpty()) {
            return null;
        }

        List<JCMessageSearchData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // Arguments must follow placeholder order: the content types first, then the LIKE pattern,
        // then the marker type. Types [Text, File] and key "hi" bind Text, File, %hi%,
        // IM_MSG_DRAWBACK.
        List<String> args = new ArrayList<>(contentTypes);
        // The key is not escaped, so a % or _ inside it acts as a LIKE wildcard.
        args.add("%"+key+"%");
        args.add("IM_MSG_DRAWBACK");
        // The message columns of each group come from a single matching row chosen by SQLite's
        // rule for bare columns beside an aggregate, and the descending timestamp order applies to
        // those rows.
        Cursor cursor = db.rawQuery("select count(*) as count, message.* from message, conversations"
                + " where message.conversation_id = conversations._id"
                + " and message.content_type in (" + makePlaceholders(contentTypes.size()) + ")"
                + " and message.content like ?"
                + " and message.content_type !=?"
                + " group by message.conversation_id"
                + " order by message.timestamp desc ",
                args.toArray(new String[0]));

        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCMessageSearchData info = new JCMessageSearchData();
                // One extra conversation query runs per result row, keyed by the row's
                // conversation_id.
                JCConversationData conversationData = queryConversation(
                        cursor.getLong(cursor.getColumnIndex("conversation_id")));
                info.setConversation(conversationData);
                // The extra count column does not disturb fillConversationMessageData, which looks
                // columns up by name.
                JCConversationMessageData lastMessageData = fillConversationMessageData(cursor);
                info.setLastMessageData(lastMessageData);
                // count is the alias given to count(*) in the select.
                info.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Lists the messages of the given content types, newest first, in one conversation or, with
     * -1, in all of them, always excluding markers. Returns null when not open, for an empty type
     * list, and when the cursor is null.
     */
    public List<JCConversationMessageData> searchMessageByContentType(
            List<String> contentTypes, long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        if (contentTypes == null || contentTypes.isEmpty()) {
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor;
        // -1 as conversation id means no conversation filter at all.
        if (conversationId == -1) {
            List<String> args = new ArrayList<>(contentTypes);
            args.add("IM_MSG_DRAWBACK");
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "content_type in (" + makePlaceholders(contentTypes.size()) + ") and content_type !=? ",
                    args.toArray(new String[0]),
                    null, null, "timestamp desc ");
        } else {
            // The conversation id is bound first because its placeholder comes first in the
            // selection.
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(conversationId));
            args.addAll(contentTypes);
            args.add("IM_MSG_DRAWBACK");
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "conversation_id =? and content_type in (" + makePlaceholders(contentTypes.size()) + ") and content_type !=? ",
                    args.toArray(new String[0]),
                    null, null, "timestamp desc ");
        }

        // Unlike most list methods here, a null cursor makes this return null instead of an empty
        // list.
        if (cursor != null) {
            List<JCConversationMessageData> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                JCConversationMessageData conversationMessageData = fillConversationMessageData(cursor);
                list.add(conversationMessageData);
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * Lists messages whose content contains key and whose type is in contentTypes, newest first,
     * in one conversation or, with -1, in all of them; null when not open, for an empty key or
     * type list, or a null cursor.
     */
    public List<JCConversationMessageData> searchMessage(
            @NonNull String key,
            @NonNull List<String> contentTypes, long conversationId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        if (TextUtils.isEmpty(key)
                || contentTypes == null
                || contentTypes.isEmpty()) {
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor;
        // Across all conversations the LIKE pattern is bound first, since the selection starts
        // with the content test.
        if (conversationId == -1) {
            List<String> args = new ArrayList<>();
            args.add("%"+key+"%");
            args.addAll(contentTypes);
            args.add("IM_MSG_DRAWBACK");
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "content like ? and content_type in (" + makePlaceholders(contentTypes.size()) + ") and content_type !=? ",
                    args.toArray(new String[0]),
                    null, null, "timestamp desc ");
        } else {
            // For a single conversation the id precedes the pattern, then the types, then the
            // marker, matching the selection left to right.
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(conversationId));
            args.add("%"+key+"%");
            args.addAll(contentTypes);
            args.add("IM_MSG_DRAWBACK");
            cursor = db.query("message",
                    DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                    "conversation_id =? and content like ? and content_type in (" + makePlaceholders(contentTypes.size()) + ") and content_type !=? ",
                    args.toArray(new String[0]),
                    null, null, "timestamp desc ");
        }

        if (cursor != null) {
            List<JCConversationMessageData> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                JCConversationMessageData conversationMessageData
                        = fillConversationMessageData(cursor);
                list.add(conversationMessageData);
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * Searches groups in two passes. First it collects, per group, one member whose display_name
     * contains key; then it selects groups whose name (and nick_name when groupName is true)
     * contains key or that appear in that member map, newest activity first, pairing each with its
     * matched member or null. Example: key "an" matching member Ann in group g1 and group name
     * "Plan" for g2 yields g1 with Ann and g2 with no member.
     */
    public List<JCGroupSearchData> searchGroup(@NonNull String key, boolean groupName) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        List<JCGroupSearchData> list = new ArrayList<>();
        Map<String, JCGroupMemberData> map = new HashMap<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // group_server_uid is passed as the groupBy argument, so SQLite returns one member row per
        // group.
        Cursor cursor = db.query("group_member",
                DatabaseHelper.TABLE_GROUP_MEMBER.COLUMN_ALL,
                "display_name like ?", new String[] {
                        String.format("%%%s%%", key)},
                "group_server_uid", null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCGroupMemberData memberData = fillGroupMemberData(cursor);
                // Keyed by group uid, so the map holds at most one member per group and its key
                // set feeds the IN list below.
                map.put(memberData.getGroupServerUid(), memberData);
            }

            cursor.close();
        }

        Cursor cursor2;
        // With groupName true the nick_name column is also searched in addition to name.
        if (groupName) {//群名称或者备注搜索

            List<String> args = new ArrayList<>();
            args.add("%" + key + "%");
            args.add("%" + key + "%");
            // Member-matched groups are added by uid; an empty map gives an empty IN list, so only
            // the name tests can match.
            args.addAll(map.keySet());
            cursor2 = db.query("groups",
                    DatabaseHelper.TABLE_GROUP.COLUMN_ALL,
                    "name like ? or nick_name like ? or server_uid in (" + makePlaceholders(map.size()) + ")",
                    args.toArray(new String[0]),
                    null, null, "active_time desc");
        } else {
            List<String> args = new ArrayList<>();
            args.add("%"+key+"%");
            args.addAll(map.keySet());
            cursor2 = db.query("groups",
                    DatabaseHelper.TABLE_GROUP.COLUMN_ALL,
                    "name like ? or server_uid in (" + makePlaceholders(map.size()) + ")",
                    args.toArray(new String[0]),
                    null, null, "active_time desc");
        }

        if (cursor2 != null) {
            while (cursor2.moveToNext()) {
                JCGroupSearchData groupSearchData = new JCGroupSearchData();
                JCGroupData groupData = fillGroupData(cursor2);

                // Groups found only by name have no member match, so member is null for them.
                JCGroupMemberData memberData = map.get(groupData.getServerUid());
                groupSearchData.group = groupData;
                groupSearchData.member = memberData;
                list.add(groupSearchData);
            }
            cursor2.close();
        }

        return list;
    }

    /**
     * Returns the user_id stored for a server uid, or "" when no contact row exists or the
     * database is not open; a row whose user_id is NULL returns null.
     */
    public String getUserIdByServerUid(@NonNull String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return "";
        }
        String userId = "";
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.query("server_contact",
                new String[]{"user_id"},
                "server_uid =? ",
                new String[]{serverUid},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                userId = cursor.getString(0);
            }
            cursor.close();
        }
        return userId;
    }

    /**
     * Returns the server uid whose user_id matches, or "" when there is none, the userId is empty,
     * or the database is not open.
     */
    public String getServerUidByUserId(@NonNull String userId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return "";
        }
        if(TextUtils.isEmpty(userId)) {
            return "";
        }
        String serverUid = "";
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // COLLATE NOCASE makes the match ignore case for ASCII letters only, and the first
        // matching row wins.
        Cursor cursor = db.query("server_contact",
                new String[]{"server_uid"},
                "user_id =? COLLATE NOCASE",
                new String[]{userId},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                serverUid = cursor.getString(0);
            }
            cursor.close();
        }
        return serverUid;
    }

    /**
     * Returns the display name of the contact whose user_id matches case-insensitively, or "" when
     * absent, when userId is empty, or when not open.
     */
    public String getDisPlayNameByUserId(@NonNull String userId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return "";
        }
        if(TextUtils.isEmpty(userId)) {
            return "";
        }
        String name = "";
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.query("server_contact",
                new String[]{"display_name"},
                "user_id =? COLLATE NOCASE",
                new String[]{userId},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Returns every server_contact row, including those set to type -1 by a change-type-2 update,
     * since those rows are kept rather than deleted.
     */
    public List<JCServerContactData> queryServerContacts() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        List<JCServerContactData> list = new ArrayList<>();
        Cursor cursor = db.query("server_contact",
                DatabaseHelper.TABLE_SERVER_CONTACT.COLUMN_ALL,
                null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCServerContactData serverContactData = fillServerContactData(cursor);
                list.add(serverContactData);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Lists the server uids of type-0 conversations that still lack a recipient, so their user ids
     * can be filled in later through saveUserServerUid.
     */
    public List<String> queryNoUserId1To1Conversations() {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }

        List<String> serverUids = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // Both tests are needed: getOrCreateConversation stores an empty recipient, while
        // updateConversationRecipientIfNeed with a null recipient stores NULL.
        Cursor cursor = db.query("conversations",
                new String[]{"server_uid"},
                "type =? and (recipient = '' or recipient is NULL) ",
                new String[]{String.valueOf(0)},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String serverUid = cursor.getString(0);
                serverUids.add(serverUid);
            }
            cursor.close();
        }
        return serverUids;
    }

    /**
     * Turns every message in state 1 into state 3 with the given error code. It neither recomputes
     * conversations nor fires events; open runs it with code 2.
     */
    public void updateSendingMessageFail(int errCode) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", 3);
        values.put("error_code", errCode);
        int result = db.update("message",
                values,
                "state =? ",
                new String[] {String.valueOf(1)});
        // Zero matching rows is only logged at info level.
        if(result <= 0) {
            JCLog.info(TAG, "updateMessageStatus fail");
        }
    }

    /**
     * Stores a conversation draft. When all three arguments are empty it clears the draft instead.
     * Otherwise it writes them with draft_timestamp set to now and recomputes the conversation,
     * whose sort_timestamp then becomes the draft time when that is later than the last message,
     * moving the conversation up within its priority block.
     */
    public void saveDraft(long conversationId,
                          String draftSnippetText,
                          String draftContentType,
                          String draftPreviewPath) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        // A draft counts as empty only when text, type and preview path are all empty; any one of
        // them keeps it.
        if (TextUtils.isEmpty(draftSnippetText)
                && TextUtils.isEmpty(draftContentType)
                && TextUtils.isEmpty(draftPreviewPath)) {
            clearDraft(conversationId);
        } else {
            // Snapshot read before the write, so updateConversation compares the new draft against
            // the old one.
            JCConversationData conversationData = queryConversation(conversationId);
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("draft_snippet_text", draftSnippetText);
            values.put("draft_content_type", draftContentType);
            values.put("draft_preview_path", draftPreviewPath);
            values.put("draft_timestamp",
                    System.currentTimeMillis());
            int count = db.update("conversations",
                    values,
                    "_id =? ",
                    new String[]{String.valueOf(conversationId)});
            // An unknown conversation id updates zero rows and skips the recompute.
            if (count > 0) {
                updateConversation(conversationData);
            }
        }
    }

    /**
     * Writes priority and dnd together when either differs from the stored conversation, then
     * fires a conversation update; an unknown uid returns without writing.
     */
    public void updateConversationPriorityAndDndIfNeed(String serverUid, boolean priority, boolean dnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCConversationData conversationData = queryConversationByServerUid(serverUid);
        if(conversationData == null) {
            return;
        }

        // Both flags must match for the write to be skipped; a change in just one rewrites both.
        if(conversationData.priority == priority
            && conversationData.dnd == dnd) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("priority", priority ? 1 : 0);
        values.put("dnd", dnd ? 1 : 0);


        db.update("conversations",
                values,
                "_id =? ",
                new String[]{String.valueOf(conversationData.getId())});
        // The update event fires without checking the update count.
        JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
    }

    /**
     * Writes a contact's dnd flag and fires a contact update when the contact exists and the flag
     * differs.
     */
    public void updateServerContactDnd(String serverUid,boolean dnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerContactData contactData = queryServerContact(serverUid);
        if(contactData == null) {
            return;
        }

        if(contactData.dnd == dnd) {
            return;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Android binds a Boolean as 1 or 0, which matches the dnd == 1 test in
        // fillServerContactData.
        values.put("dnd", dnd);

        int result = db.update("server_contact",
                values,
                "server_uid =? ",
                new String[] {serverUid});
        if(result > 0) {
            JCCloudManager.getInstance().notifyServerContactUpdate(queryServerContact(serverUid));
        }
    }

    /**
     * Links a user id to a server uid. With no contact row it inserts one holding only server_uid
     * and user_id, then fills the one-to-one conversation's recipient and, when its name is empty,
     * names it after userId. With an existing row it rewrites user_id only when the value differs
     * ignoring case, and no conversation change or event follows in that branch.
     */
    public void saveUserServerUid(@NonNull String userId, @NonNull String serverUid) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        JCServerContactData contactData = queryServerContact(serverUid);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Only the branch that creates the contact also touches the conversation.
        if (contactData == null) {
            ContentValues values = new ContentValues();
            values.put("server_uid", serverUid);
            values.put("user_id", userId);

            long result = db.insert("server_contact", null, values);
            if(result == -1) {
                JCLog.error(TAG, "db saveServerUid exist");
            }

            JCConversationData conversationData = queryConversationByServerUid(serverUid);
            if(conversationData != null) {
                // The conversation is patched when either field is empty; an existing name is kept
                // and a missing one becomes userId, e.g. recipient "" with name "Team" stores
                // recipient userId and keeps "Team".
                if(TextUtils.isEmpty(conversationData.getRecipient())
                       || TextUtils.isEmpty(conversationData.getName())) {
                    String conversationName = userId;
                    if(!TextUtils.isEmpty(conversationData.getName())) {
                        conversationName = conversationData.getName();
                    }

                    ContentValues values2 = new ContentValues();
                    values2.put("recipient", userId);
                    values2.put("name", conversationName);

                    int result2 = db.update("conversations",
                            values2,
                            "server_uid =? ",
                            new String[]{serverUid});
                    if(result2 > 0) {
                        JCCloudManager.getInstance().notifyConversationUpdate(conversationData.getId());
                    }
                }
            }
        } else {
            // The comparison ignores case, so "Bob" against a stored "bob" writes nothing.
            if (userId != null
                    && userId.equalsIgnoreCase(contactData.getUserId())) {
                return;
            }
            JCLog.info(TAG, "do update user_id");
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            int result = db.update("server_contact",
                    values,
                    "server_uid =? ",
                    new String[]{serverUid});
            if(result <= 0) {
                JCLog.error(TAG, "do update user_id fail");
            }
        }
    }

    /**
     * Maps one server_contact row; tag is decoded from JSON into a map and dnd is true only for a
     * stored 1.
     */
    public JCServerContactData fillServerContactData(Cursor cursor) {
        JCServerContactData serverContactData = new JCServerContactData();
        serverContactData.serverUid = cursor
                .getString(cursor.getColumnIndex("server_uid"));

        serverContactData.type = cursor
                .getInt(cursor.getColumnIndex("type"));
        serverContactData.displayName = cursor
                .getString(cursor.getColumnIndex("display_name"));
        String tag = cursor
                .getString(cursor.getColumnIndex("tag"));
        serverContactData.tag = JCUtils.jsonToMap2(tag);
        int dnd = cursor
                .getInt(cursor.getColumnIndex("dnd"));
        serverContactData.dnd = (dnd == 1);
        serverContactData.userId = cursor
                .getString(cursor.getColumnIndex("user_id"));
        return serverContactData;
    }

    /**
     * Reads one contact by server uid, or null when absent or not open; most contact methods use
     * it as their existence check.
     */
    public JCServerContactData queryServerContact(String serverUid) {
        JCServerContactData serverContactData = null;
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_contact",
                DatabaseHelper.TABLE_SERVER_CONTACT.COLUMN_ALL,
                "server_uid =? ",
                new String[] {serverUid},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                serverContactData = fillServerContactData(cursor);
            }
            cursor.close();
        }
        return serverContactData;
    }

    /**
     * Returns contacts whose display_name contains the text, in no particular order; a null
     * argument is concatenated into the pattern %null%.
     */
    public ArrayList<JCServerContactData> queryServerContactsByDisplayName(String displayName) {
        if (this.mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("server_contact",
                DatabaseHelper.TABLE_SERVER_CONTACT.COLUMN_ALL,
                "display_name like ? ",
                new String[]{"%"+displayName+"%"},
                null, null, null);

        ArrayList<JCServerContactData> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCServerContactData serverContactData = fillServerContactData(cursor);
                list.add(serverContactData);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Recounts replies to the message identified by serverUid and origServerMessageId and stores
     * the count in that message's reply_count, firing a message update only when the count
     * changed. Empty uids and negative ids, including the -1 meaning no quote, return early.
     * Example: three stored replies of which one was drawn back give reply_count 2.
     */
    public void updateMessageReplyCount(String serverUid, long origServerMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        if(TextUtils.isEmpty(serverUid)) {
            return;
        }
        if(origServerMessageId < 0) {
            return;
        }
        // The quoted message must be stored locally; otherwise there is no row to hold the count
        // and nothing happens.
        JCConversationMessageData messageData= queryMessageByServerMessageId(serverUid, origServerMessageId);
        if(messageData != null) {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            // DrawBackMessage rows are not counted, so a drawn-back reply drops out of the tally.
            Cursor cursor = db.rawQuery("select count(*) from message"
                    + " where server_uid =? and orig_server_message_id =? and content_type !=? ",
                    new String[]{messageData.getServerUid(),String.valueOf(messageData.getServerMessageId()),"DrawBackMessage"});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int replyCount =  cursor.getInt(0);
                    ContentValues values = new ContentValues();
                    values.put("reply_count", replyCount);

                    // Written by local _id, so only the quoted row changes.
                    if (db.update("message",
                            values,
                            "_id =? ",
                            new String[]{String.valueOf(messageData.id)}) >0) {
                        JCConversationMessageData messageData2 = queryMessageByServerMessageId(serverUid, messageData.getServerMessageId());
                        // The old count from before the write is compared with the re-read row, so
                        // recounts that change nothing stay silent.
                        if(messageData.replyCount !=  messageData2.replyCount) {
                            JCCloudManager.getInstance()
                                    .notifyConversationMessageUpdate(messageData.getConversationId(), messageData2);
                        }
                    }
                }

                cursor.close();
            }
        }
    }

    /**
     * Sums the cached unread column that updateConversation maintains rather than scanning
     * messages; -1 means not open.
     */
    public int getToltalUnreadMessageCount(boolean containDnd) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = null;
        if(containDnd) {
            // With containDnd true every conversation contributes.
            cursor = db.rawQuery("select sum(unread) from conversations", null);
        } else {
            // dnd = 0 keeps only conversations without do-not-disturb. With no rows, sum returns
            // NULL, which getInt reads as 0.
            cursor = db.rawQuery("select sum(unread) from conversations where dnd =0", null);
        }
        int unread = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                unread = cursor.getInt(0);
            }
            cursor.close();
        }
        return unread;
    }

    /**
     * True when any IM_MSG_DRAWBACK marker names this server message id; serverUid is not part of
     * the match, so markers from every conversation count.
     */
    public boolean isMessageDrawBack(long serverMessageId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return false;
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "draw_back_server_message_id =? and content_type =? ",
                new String[] {String.valueOf(serverMessageId), "IM_MSG_DRAWBACK"},
                null,
                null,
                null);
        boolean result = false;
        if(cursor != null) {
            // Only the row count matters; no column of the matching markers is read.
            result = cursor.getCount() > 0;
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the quoted message (null when not stored) together with every row in serverUid whose
     * orig_server_message_id matches, oldest first, including drawn-back replies. The result
     * object itself is null only when not open.
     */
    public JCReplySearchData searchReplyData(String serverUid, long messageServerId) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return null;
        }
        JCReplySearchData replySearchData = new JCReplySearchData();
        // Markers are skipped by this lookup, so origMessage is the message itself or its
        // DrawBackMessage form.
        JCConversationMessageData originMessageData = queryMessageByServerMessageId(serverUid, messageServerId);
        replySearchData.origMessage = originMessageData;

        List<JCConversationMessageData> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("message",
                DatabaseHelper.TABLE_MESSAGE.COLUMN_ALL,
                "orig_server_message_id =? and server_uid =? ",
                new String[]{String.valueOf(messageServerId), serverUid},
                null, null, "timestamp asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JCConversationMessageData messageData = fillConversationMessageData(cursor);
                list.add(messageData);
            }
            cursor.close();
        }
        replySearchData.replyMessages = list;
        return replySearchData;
    }

    /**
     * Stores a call record in the one-to-one conversation for serverUid, creating it with name
     * when new. Unlike the text and file add methods, direction, timestamp and the read flag come
     * from the caller, so a call record can be stored unread and counted by updateConversation.
     */
    public long addCallMessage(@NonNull String serverUid,
                               @NonNull String serverSenderUid,
                               @NonNull String name,
                               @NonNull String contentType,
                               @NonNull String content,
                               int direction,
                               long timestamp,
                               int read) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        // Type 0 always, so call records go into one-to-one conversations and take recipient and
        // dnd from the server contact.
        long conversationId = getOrCreateConversation(0,
                serverUid,
                name,
                System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", direction);
        values.put("user_id", "");
        values.put("display_name", name);
        values.put("group_id", 0);
        values.put("state", 0);
        values.put("content", content);
        values.put("content_type", contentType);
        // The caller's timestamp decides where the record falls in queryMessages and whether it
        // becomes the conversation's latest message.
        values.put("timestamp", timestamp);
        values.put("server_uid", serverUid);
        values.put("server_sender_uid", serverSenderUid);
        values.put("orig_server_message_id", -1L);
        values.put("read", read);
        long result = db.insert("message", null, values);
        long messageId = -1;
        if (result > -1) {
            messageId = getLastMessageId(conversationId);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId,
                    queryMessage(messageId));
            // Call records quote nothing, so the recount receives -1 and returns at once.
            updateMessageReplyCount(serverUid, -1);
        }
        return messageId;
    }

    /**
     * File variant of addMessage: content is the literal "file", and file_path, thumb_path,
     * total_size, duration and file_expire are stored; other columns follow the text overload.
     * Returns the id from getLastMessageId or -1.
     */
    public long addMessage(int type,
                           @NonNull String serverUid,
                           @NonNull String serverSenderUid,
                           @NonNull String name,
                           @NonNull String contentType,
                           @NonNull String filePath,
                           @NonNull String thumbPath,
                           int fileSize,
                           int duration,
                           @NonNull Map<String, Object> extraParams,
                           int expire,
                           boolean atAll,
                           List<String> atServerUidList) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }

        // As in the text overload, a null conversation name is passed, so a group conversation
        // takes the group's name.
        long conversationId = getOrCreateConversation(type,
                serverUid,
                null,
                System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }
        // Parsed only to drive the reply recount below; here any exception while parsing,
        // including a null value for the key, leaves -1.
        long origServerMessageId = -1;
        if(extraParams != null) {
            if(extraParams.containsKey("orig_server_message_id")) {
                try {
                    origServerMessageId = Long.parseLong(extraParams.get("orig_server_message_id").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", 0);
        values.put("user_id", "");
        values.put("display_name", name);
        values.put("group_id", type);
        values.put("state", 0);
        values.put("file_path", filePath);
        values.put("thumb_path", thumbPath);
        // The fixed content "file" is what becomes snippet_text when this is the newest message.
        values.put("content", "file");
        values.put("content_type", contentType);
        values.put("timestamp", System.currentTimeMillis());
        values.put("file_expire", expire);
        values.put("total_size", fileSize);
        values.put("duration", duration);
        values.put("extra", JCUtils.mapToJson(extraParams));
        //默认已读
        values.put("read", 1);
        values.put("server_uid", serverUid);
        values.put("server_sender_uid", serverSenderUid);
        values.put("at_all", atAll ? 1 : 0);
        values.put("at_server_uid_list", JsonUtils.listToJsonString(atServerUidList));
        long result = db.insert("message", null, values);
        long messageId = -1;
        // This overload counts only a positive row id as success.
        if (result > 0) {
            messageId = getLastMessageId(conversationId);
            updateConversation(queryConversation(conversationId));
            JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId,
                    queryMessage(messageId));
            updateMessageReplyCount(serverUid, origServerMessageId);
        }
        return messageId;
    }

    /**
     * Stores a message received from the server or echoed back for this account. Items without a
     * server or sender uid, and items whose unique id is already stored, return -1. Outgoing
     * one-to-one messages get their state raised from the peer's markers, incoming ones are marked
     * unread only beyond the local read markers, and draw-back markers and targets are reconciled.
     * With notify false the row is written and replies recounted, but the conversation is not
     * recomputed and no add or update event fires.
     */
    public long addMessage(@NonNull JCMessageChannelItem messageChannelItem, boolean notify) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return -1;
        }
        if (messageChannelItem == null) {
            return -1;
        }
        if (TextUtils.isEmpty(messageChannelItem.getServerUid())
                || TextUtils.isEmpty(messageChannelItem.getSenderUid())) {
            JCLog.error(TAG, "addMessage no serverUid or senderUid");
            return -1;
        }
        // The unique id from getMessageId is the deduplication key, so the same item delivered
        // twice is stored once.
        if (checkMessageExist(messageChannelItem)) {
            JCLog.error(TAG, "addMessage exist");
            return -1;
        }

        // The item's display name becomes the conversation name only when a one-to-one
        // conversation is created here.
        long conversationId = getOrCreateConversation(messageChannelItem.getType(),
                messageChannelItem.getServerUid(),
                messageChannelItem.getDisplayName(),
                System.currentTimeMillis());
        if (conversationId == -1) {
            return -1;
        }
        // Same quoted-id parsing as the text overload, but only a NumberFormatException is caught.
        long origServerMessageId = -1;
        if (messageChannelItem.getExtraParams() != null
                && messageChannelItem.getExtraParams().containsKey("orig_server_message_id")) {
            try {
                origServerMessageId = Long.parseLong(
                        messageChannelItem.getExtraParams().get("orig_server_message_id").toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        int state = messageChannelItem.getState();
        // The row is dereferenced below without a null check, so a server_conversations row must
        // exist for the uid, e.g. from saveServerConversation or
        // saveServerConversationByServerUidIfNeed.
        JCServerConversationData serverConversationData = queryServerConversation(messageChannelItem.getServerUid());
        String userId = "";
        int read;
        if (messageChannelItem.getDirection() == 0) {
            // 单聊发出的消息按对方已读/已收位置修正状态
            if (messageChannelItem.getType() == 0) {
                // With other_read_id 20 and other_recv_id 25, server id 18 becomes state 6, 22
                // becomes state 5, and 30 keeps the item's own state.
                if (messageChannelItem.getServerMessageId() <= serverConversationData.getOtherReadId()) {
                    state = 6;
                } else if (messageChannelItem.getServerMessageId() <= serverConversationData.getOtherRecvId()) {
                    state = 5;
                }
            }
            // Outgoing rows are always stored as read.
            read = 1;
        } else {
            // Unread only when the id is beyond both local markers: with local_read_id 10 and
            // self_read_id 12, id 11 is stored read and id 13 unread.
            read = messageChannelItem.getServerMessageId() > serverConversationData.localReadId
                    && messageChannelItem.getServerMessageId() > serverConversationData.selfReadId ? 0 : 1;
            // Only incoming rows keep the sender's user id; outgoing ones store "".
            userId = messageChannelItem.getUserId();
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Counts replies already stored that quote this message, so an original arriving after its
        // replies starts with the right reply_count.
        Cursor cursor = db.rawQuery("select count(*) from message"
                + " where server_uid=? and orig_server_message_id=? and content_type !=? ",
                new String[]{messageChannelItem.getServerUid(),
                        String.valueOf(messageChannelItem.getServerMessageId()),
                        "DrawBackMessage"});
        int replyCount = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                replyCount = cursor.getInt(0);
            }
            cursor.close();
        }

        String contentType = messageChannelItem.getMessageType();
        // A message whose marker arrived first is stored already in its DrawBackMessage form;
        // markers themselves keep their type.
        if (!TextUtils.equals(contentType, "IM_MSG_DRAWBACK")
                && isMessageDrawBack(messageChannelItem.getServerMessageId())) {
            contentType = "DrawBackMessage";
        }

        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("direction", messageChannelItem.getDirection());
        values.put("user_id", userId);
        values.put("display_name", messageChannelItem.getDisplayName());
        values.put("group_id", messageChannelItem.getType());
        values.put("state", state);
        values.put("file_url", messageChannelItem.getFileUri());
        values.put("thumb_url", messageChannelItem.getThumbUri());
        values.put("content", messageChannelItem.getText());
        values.put("content_type", contentType);
        values.put("timestamp", messageChannelItem.getSentTime());
        // unique_id is what checkMessageExist matches on later deliveries.
        values.put("unique_id", messageChannelItem.getMessageId());
        values.put("total_size", messageChannelItem.getFileSize());
        values.put("duration", messageChannelItem.getDuration());
        values.put("extra", JCUtils.mapToJson(messageChannelItem.getExtraParams()));
        values.put("server_message_id", messageChannelItem.getServerMessageId());
        values.put("server_timestamp", messageChannelItem.getSentTime());
        values.put("read", read);
        values.put("server_uid", messageChannelItem.getServerUid());
        values.put("server_sender_uid", messageChannelItem.getSenderUid());
        values.put("orig_server_message_id", origServerMessageId);
        values.put("reply_count", replyCount);
        values.put("at_all", messageChannelItem.isAtAll() ? 1 : 0);
        values.put("at_me", messageChannelItem.isAtMe() ? 1 : 0);
        values.put("at_server_uid_list", JsonUtils.listToJsonString(messageChannelItem.getAtServerUidList()));
        // Only marker rows are expected to carry a meaningful value here; isMessageDrawBack
        // searches this column.
        values.put("draw_back_server_message_id", messageChannelItem.getDrawBackMessageId());

        long messageId = -1;
        if (db.insert("message", null, values) > 0) {
            messageId = getLastMessageId(conversationId);
            // The earliest stored server id is recomputed after each insert so
            // local_min_server_message_id can only fall.
            updateServerConversationLocalMinRecvIfNeed(messageChannelItem.getServerUid(),
                    getEarliestServerMessageId(conversationId));

            boolean drawBackUpdated = false;
            // A marker whose target is stored flips that target now, clearing read and the at
            // flags, so it leaves the unread counts on the next recompute.
            if (TextUtils.equals(contentType, "IM_MSG_DRAWBACK")
                    && queryMessageByServerMessageId(messageChannelItem.getServerUid(),
                    messageChannelItem.getDrawBackMessageId()) != null) {
                ContentValues drawBackValues = new ContentValues();
                drawBackValues.put("content_type", "DrawBackMessage");

                //撤回消息默认已读, 不参与未读数
                drawBackValues.put("read", 1);
                drawBackValues.put("at_all", 0);
                drawBackValues.put("at_me", 0);
                drawBackUpdated = db.update("message",
                        drawBackValues,
                        "server_message_id =? and server_uid =? ",
                        new String[]{String.valueOf(messageChannelItem.getDrawBackMessageId()),
                                messageChannelItem.getServerUid()}) > 0;
            }

            if (notify) {
                updateConversation(queryConversation(conversationId));
                // For a marker the listeners get an update of the drawn-back target instead of an
                // add event for the marker row.
                if (drawBackUpdated) {
                    JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId,
                            queryMessageByServerMessageId(messageChannelItem.getServerUid(),
                                    messageChannelItem.getDrawBackMessageId()));
                } else {
                    JCCloudManager.getInstance().notifyConversationMessageAdd(conversationId,
                            queryMessage(messageId));
                }
            }
            // Runs whether or not notify is set, so reply counts stay in step even during silent
            // bulk inserts.
            updateMessageReplyCount(messageChannelItem.getServerUid(), origServerMessageId);
        } else {
            JCLog.error(TAG, "addMessage item fail");
        }
        return messageId;
    }

    /**
     * Applies the server's answer for a locally added message: getCookie holds the local _id, and
     * the row receives state, unique id, URLs, server timestamp and server message id. An unknown
     * cookie returns without writing. The local minimum, conversation snapshot and update event
     * follow a successful write.
     */
    public void updateMessage(@NonNull JCMessageChannelItem messageChannelItem) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        long messageId = messageChannelItem.getCookie();
        long conversationId = getConversationByMessageId(messageId);
        if (conversationId == -1) {
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", messageChannelItem.getState());
        // Storing the unique id here lets checkMessageExist reject the same message when it later
        // arrives through addMessage(JCMessageChannelItem).
        values.put("unique_id", messageChannelItem.getMessageId());
        values.put("file_url", messageChannelItem.getFileUri());
        values.put("thumb_url", messageChannelItem.getThumbUri());
        values.put("server_timestamp", messageChannelItem.getSentTime());
        values.put("server_message_id", messageChannelItem.getServerMessageId());
        // timestamp is replaced only when direction is not 0, so an outgoing message keeps its
        // local send time and its place in queryMessages.
        if (messageChannelItem.getDirection() != 0) {
            values.put("timestamp", messageChannelItem.getTime());
        }

        int result = db.update("message",
                values,
                "_id=?",
                new String[] {String.valueOf(messageId)});
        if (result > 0) {
            // The new server id may be the conversation's smallest, so the local minimum is
            // re-evaluated before the snapshot is recomputed.
            updateServerConversationLocalMinRecvIfNeed(messageChannelItem.getServerUid(),
                    getEarliestServerMessageId(conversationId));
            updateConversation(queryConversation(conversationId));

            JCCloudManager.getInstance().notifyConversationMessageUpdate(conversationId, queryMessage(messageId));
        } else {
            JCLog.error(TAG, "updateMessage fail");
        }
    }

    /**
     * Adds the member through addGroupMember when missing; otherwise rewrites display_name and
     * role and, when a row changed, fires member and group updates and recomputes the group
     * conversation so the last sender's name stays current.
     */
    public void updateOrAddGroupMember(@NonNull JCGroupMember groupMember) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }

        if (queryGroupMember(groupMember.groupId, groupMember.uid) == null) {
            addGroupMember(groupMember);
            return;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("display_name", groupMember.displayName);
        values.put("role", groupMember.memberType);

        // Only display_name and role change for a known member; user_id keeps the value written
        // when the member was added.
        int result = db.update("group_member",
                values,
                "group_server_uid =? and member_server_uid=?",
                new String[] {groupMember.groupId, groupMember.uid});
        if (result > 0) {
            JCGroupMemberData groupMemberData = queryGroupMember(groupMember.groupId, groupMember.uid);
            JCCloudManager.getInstance().notifyGroupMemberUpdate(groupMemberData);
            JCCloudManager.getInstance().notifyGroupUpdate(queryGroup(groupMember.groupId));

            JCConversationData conversationData = queryConversationByServerUid(groupMember.groupId);
            if(conversationData != null) {
                updateConversation(conversationData);
            }
        }
    }

    /**
     * Raises server_total for an existing row only; equal or lower values are ignored and absent
     * rows are not created. Because the read and receive updates cap at server_total, raising it
     * first lets a later, larger marker through instead of being clipped.
     */
    public void updateServerConversationTotalIfNeed(String serverUid, long serverTotal) {
        if (mDatabaseHelper == null) {
            JCLog.error(TAG, "db not open");
            return;
        }
        JCServerConversationData serverConversationData = queryServerConversation(serverUid);
        if (serverConversationData != null) {
            // Strictly greater only, so server_total never moves backward through this method.
            if (serverConversationData.getServerTotal() < serverTotal) {
                serverConversationData.setServerTotal(serverTotal);

                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("server_total",
                        serverConversationData.getServerTotal());
                db.update("server_conversations",
                        contentValues,
                        "server_uid =? ",
                        new String[]{serverUid});
            }
        }
    }

}
