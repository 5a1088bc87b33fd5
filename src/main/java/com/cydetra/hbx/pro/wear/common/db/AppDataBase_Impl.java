/*
 * Implements the Room database for the watch app. It creates and drops three tables from fixed
 * SQL, gives Room an open helper whose callback runs that SQL, and builds one DAO of each kind the
 * first time it is asked for. The TABLES array drives dropping, clearing and change tracking, so
 * it has to name every table that CREATE makes. onOpen stores the opened handle in mDatabase and
 * starts the invalidation tracker.
 */
package com.cydetra.hbx.pro.wear.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.activity.chat.ChatMsgDao;
import app.activity.chat.ChatMsgDao_Impl;
import app.activity.chat.DeviceDao;
import app.activity.chat.DeviceDaoImpl;
import app.activity.chat.MsgNotificationDao;
import app.activity.chat.MsgNotificationDao_Impl;

/**
 * The database Room opens for AppDataBase: its three tables, with the columns the DAO
 * implementations read and write, and the DAOs themselves, one of each per database.
 */
public final class AppDataBase_Impl extends AppDataBase {

    /**
     * Each table in CREATE must be listed here. The same array goes to the invalidation tracker,
     * so a table left out would never be dropped, cleared or watched for changes.
     */
    private static final String[] TABLES = {"tb_chat", "tb_devices", "tb_msg_notification"};

    /**
     * Columns follow the entity fields: Kotlin Int and Long become INTEGER NOT NULL, and String
     * becomes nullable TEXT. ChatMsg.state is stored in the is_read column. tb_msg_notification
     * has no AUTOINCREMENT because its key is the server's msg_id.
     */
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `tb_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `content` TEXT, `duration` INTEGER NOT NULL, `group_id` TEXT,"
                    + " `msg_id` INTEGER NOT NULL, `msg_type` INTEGER NOT NULL,"
                    + " `send_time` INTEGER NOT NULL, `sender_id` TEXT, `sender_name` TEXT,"
                    + " `is_read` INTEGER NOT NULL, `local_file_path` TEXT)",
            "CREATE TABLE IF NOT EXISTS `tb_devices` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `admin_phone` TEXT, `age` INTEGER NOT NULL, `alias` TEXT, `birthday_timestamp` TEXT,"
                    + " `bluthmac` TEXT, `device_id` TEXT, `device_mac` TEXT, `extra` TEXT,"
                    + " `factory_type` TEXT, `fw_version` TEXT, `head_image_url` TEXT, `height` TEXT,"
                    + " `imei` TEXT, `imsi` TEXT, `name` TEXT, `netstate` INTEGER NOT NULL,"
                    + " `owner_id` INTEGER NOT NULL, `phone` TEXT, `product_type` TEXT,"
                    + " `sex` INTEGER NOT NULL, `sub_factory` TEXT, `weight` TEXT, `timing_switch` TEXT,"
                    + " `switches` TEXT, `electricity` INTEGER NOT NULL, `relation` TEXT)",
            "CREATE TABLE IF NOT EXISTS `tb_msg_notification` (`msg_id` INTEGER PRIMARY KEY NOT NULL,"
                    + " `type` INTEGER NOT NULL, `content` TEXT, `time` INTEGER NOT NULL,"
                    + " `state` INTEGER NOT NULL, `category` INTEGER NOT NULL)"};

    /**
     * Passed as both the identity hash and the legacy hash. RoomOpenHelper writes it into the
     * database when it creates the database and compares it each time the database opens.
     */
    private static final String IDENTITY_HASH = "wear-db-1";

    /**
     * volatile lets the double-checked creation in the getters publish a fully built DAO to other
     * threads.
     */
    private volatile ChatMsgDao chatMsgDao;
    private volatile DeviceDao deviceDao;
    private volatile MsgNotificationDao msgNotificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. Room calls dropAllTables and then createAllTables when it rebuilds the
        // schema for a version change that has no migration.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // The handle is set first. Then the invalidation tracker sets itself up on the
                // open database, so that writes to the tables in TABLES can reach observers.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Callback callback =
                new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(callback)
                        .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // All three DELETEs run in one transaction. If one fails, endTransaction runs without
        // setTransactionSuccessful and rolls everything back. For example, an error while clearing
        // tb_devices also keeps the rows in tb_chat.
        try {
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public ChatMsgDao chatMsgInfoDao() {
        // The outer check skips the lock once the DAO exists. The inner check, made under the
        // lock, stops two threads that both saw null from building two DAOs. The other two getters
        // use the same pattern.
        if (chatMsgDao == null) {
            synchronized (this) {
                if (chatMsgDao == null) {
                    chatMsgDao = new ChatMsgDao_Impl(this);
                }
            }
        }
        return chatMsgDao;
    }

    @Override
    public DeviceDao deviceInfoDao() {
        if (deviceDao == null) {
            synchronized (this) {
                if (deviceDao == null) {
                    deviceDao = new DeviceDaoImpl(this);
                }
            }
        }
        return deviceDao;
    }

    @Override
    public MsgNotificationDao msgNotification() {
        if (msgNotificationDao == null) {
            synchronized (this) {
                if (msgNotificationDao == null) {
                    msgNotificationDao = new MsgNotificationDao_Impl(this);
                }
            }
        }
        return msgNotificationDao;
    }
}
