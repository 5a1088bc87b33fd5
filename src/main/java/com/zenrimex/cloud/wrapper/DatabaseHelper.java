/*
 * Creates a user's local SQLite schema the first time SQLiteOpenHelper opens a database file of
 * the given name. It makes tables for conversations, messages, groups, group members, group
 * notifications, server-side conversation and contact state, and a key/value config table. Each
 * nested TABLE_* class holds one table's column names in the order its create statement declares
 * them. The local tables use autoincrement _id keys, while server_conversations, server_contact
 * and config are keyed by a text column.
 */
package com.zenrimex.cloud.wrapper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tables JCCloudDatabase reads and writes, one database per user. Numbers default to 0 but
 * local_min_server_message_id and orig_server_message_id, which use -1 for "none". The config
 * table starts with a row per sync time, since JCCloudDatabase only updates them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper stores this number in the database file; onCreate runs for a new file, and
     * onUpgrade runs only for a file whose stored number is lower than this.
     */
    private static final int VERSION = 1;

    /**
     * The SQL table is named conversations; COLUMN_ALL lists the same columns in the same order as
     * its create statement.
     */
    public static class TABLE_CONVERSATION {
        public static final String[] COLUMN_ALL = {"_id", "type", "recipient", "name", "icon",
                "latest_message_id", "snippet_text", "content_type", "preview_path",
                "draft_snippet_text", "draft_preview_path", "draft_content_type", "draft_timestamp",
                "sort_timestamp", "unread", "at_unread", "priority", "server_uid", "dnd",
                "server_sender_uid", "sender_display_name", "create_timestamp"};
    }

    /**
     * Matches the table named message, column for column in the create statement's order.
     */
    public static class TABLE_MESSAGE {
        public static final String[] COLUMN_ALL = {"_id", "conversation_id", "direction", "user_id",
                "display_name", "group_id", "timestamp", "state", "content", "content_type", "read",
                "unique_id", "error_code", "thumb_path", "thumb_url", "file_path", "file_url",
                "file_expire", "total_size", "tranfer_size", "duration", "extra", "server_timestamp",
                "server_message_id", "server_uid", "server_sender_uid", "local_extra1",
                "local_extra2", "orig_server_message_id", "reply_count", "at_all", "at_me",
                "at_server_uid_list", "draw_back_server_message_id"};
    }

    /**
     * Matches the table named groups, in the create statement's order.
     */
    public static class TABLE_GROUP {
        public static final String[] COLUMN_ALL = {"_id", "server_uid", "name", "nick_name", "icon",
                "type", "custom_properties", "tag", "dnd", "update_time", "active_time"};
    }

    public static class TABLE_GROUP_MEMBER {
        public static final String[] COLUMN_ALL = {"_id", "member_server_uid", "user_id", "icon",
                "display_name", "role", "status", "group_server_uid"};
    }

    public static class TABLE_GROUP_NOTIFICATION {
        public static final String[] COLUMN_ALL = {"_id", "type", "apply_id", "group_server_uid",
                "group_name", "member_server_uid", "member_name", "info", "timestamp", "state"};
    }

    /**
     * Matches server_conversations, which holds one row per server_uid.
     */
    public static class TABLE_SERVER_CONVERSATION {
        public static final String[] COLUMN_ALL = {"server_uid", "local_read_id", "local_recv_id",
                "other_read_id", "other_recv_id", "self_read_id", "server_total", "update_time",
                "local_min_server_message_id", "last_message_time", "last_message_brief"};
    }

    public static class TABLE_SERVER_CONTACT {
        public static final String[] COLUMN_ALL = {"server_uid", "type", "display_name", "tag", "dnd",
                "user_id"};
    }

    /**
     * Matches config, a key column and its long value.
     */
    public static class TABLE_CONFIG {
        public static final String[] COLUMN_ALL = {"config_key", "config_long_value"};
    }

    /**
     * name is the database file name; each distinct name opens its own file, and the null factory
     * gives the default cursors.
     */
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // latest_message_id also defaults to -1 rather than 0, so a conversation inserted without
        // it carries the -1 "none" value.
        db.execSQL("create table conversations (_id integer primary key autoincrement, type integer default 0,"
                + " recipient text, name text, icon text, latest_message_id integer default -1, snippet_text text,"
                + " content_type text, preview_path text, draft_snippet_text text, draft_preview_path text,"
                + " draft_content_type text, draft_timestamp integer default 0, sort_timestamp integer default 0,"
                + " unread integer default 0, at_unread integer default 0, priority integer default 0,"
                + " server_uid text, dnd integer default 0, server_sender_uid text, sender_display_name text,"
                + " create_timestamp integer default 0)");
        // AUTOINCREMENT keeps SQLite from reusing the _id of a deleted message; that id is also
        // the cookie its send updates are matched by.
        db.execSQL("create table message (_id integer primary key autoincrement, conversation_id integer,"
                + " direction integer default 0, user_id text, display_name text, group_id integer default 0,"
                + " timestamp integer default 0, state integer default 0, content text, content_type text,"
                + " read integer default 0, unique_id text, error_code integer default 0, thumb_path text,"
                + " thumb_url text, file_path text, file_url text, file_expire integer default 0,"
                + " total_size integer default 0, tranfer_size integer default 0, duration integer default 0,"
                + " extra text, server_timestamp integer default 0, server_message_id integer default 0,"
                + " server_uid text, server_sender_uid text, local_extra1 text, local_extra2 text,"
                + " orig_server_message_id integer default -1, reply_count integer default 0,"
                + " at_all integer default 0, at_me integer default 0, at_server_uid_list text,"
                + " draw_back_server_message_id integer default 0)");
        // server_uid is unique, so inserting the same group twice fails instead of adding a row;
        // SQLite still allows several rows whose server_uid is NULL.
        db.execSQL("create table groups (_id integer primary key autoincrement, server_uid text unique,"
                + " name text, nick_name text, icon text, type integer default 0, custom_properties text,"
                + " tag text, dnd integer default 0, update_time integer default 0, active_time integer default 0)");
        // Members are tied to their group only by the group_server_uid text, with no key across
        // member and group, so keeping one row per member is up to the code that writes them.
        db.execSQL("create table group_member (_id integer primary key autoincrement, member_server_uid text,"
                + " user_id text, icon text, display_name text, role integer default 0, status integer default 0,"
                + " group_server_uid text)");
        db.execSQL("create table group_notification (_id integer primary key autoincrement, type integer default 0,"
                + " apply_id integer default 0, group_server_uid text, group_name text, member_server_uid text,"
                + " member_name text, info text, timestamp integer default 0, state integer default 0)");
        // One row per server conversation; the read and receive marks are server message ids
        // starting at 0, and local_min_server_message_id starts at -1.
        db.execSQL("create table server_conversations (server_uid text primary key, local_read_id integer default 0,"
                + " local_recv_id integer default 0, other_read_id integer default 0, other_recv_id integer default 0,"
                + " self_read_id integer default 0, server_total integer default 0, update_time integer default 0,"
                + " local_min_server_message_id integer default -1, last_message_time integer default 0,"
                + " last_message_brief text)");
        // Keyed by server_uid, so each server contact has at most one row.
        db.execSQL("create table server_contact (server_uid text primary key, type integer default 0,"
                + " display_name text, tag text, dnd integer default 0, user_id text)");
        db.execSQL("create table config (config_key text primary key, config_long_value integer default 0)");
        for (String key : new String[] {"group_list_last_update_time", "conversation_list_last_update_time",
                "server_contacts_list_last_update_time"}) {
            // Each sync-time key starts at 0; an update that matches no key changes no row, which
            // is why the rows are made here.
            db.execSQL("insert into config (config_key, config_long_value) values (?, 0)", new Object[] {key});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
