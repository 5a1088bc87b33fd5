/*
 * Keeps one Room database per logged-in user, stored in a file named after that user's id.
 * getInstance builds it lazily under a lock, and replaces it with a new one once UserPrefs reports
 * a user id different from the one it was built for.
 */
package com.cydetra.hbx.pro.wear.common.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.activity.chat.ChatMsgDao
import app.activity.chat.DeviceDao
import app.activity.chat.MsgNotificationDao
import com.cydetra.hbx.pro.wear.base.MyAppliaction
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import app.settings.UserPrefs

/**
 * Version 1 with exportSchema off, so Room writes no schema file; changing any of these three
 * entities without raising the version makes Room throw when the database opens.
 */
@Database(
    entities = [ChatGroupBean.ChatMsg::class, DeviceBean.DeviceInfo::class, MsgNotificationBean.MsgInfo::class],
    version = 1,
    exportSchema = false
)
abstract class AppDataBase : RoomDatabase() {
    abstract fun deviceInfoDao(): DeviceDao
    abstract fun chatMsgInfoDao(): ChatMsgDao
    abstract fun msgNotification(): MsgNotificationDao


    companion object {
        @Volatile
        private var userId = ""
        @Volatile
        private var instance: AppDataBase? = null

        fun getInstance(): AppDataBase {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) instance = create()
                }
            }
            // Each user has an own database file, so reopen it when the logged-in user changes
            if (userId.isNotEmpty() && userId != UserPrefs.userInfo.user_id) {
                synchronized(this) {
                    // Checked again inside the lock; close the previous user's database, then
                    // create the new user's database.
                    if (userId.isNotEmpty() && userId != UserPrefs.userInfo.user_id) {
                        // Closing first releases the old user's database before the field points
                        // at the new one.
                        instance?.close()
                        instance = create()
                    }
                }
            }
            return instance!!
        }

        /**
         * Stores the current user id in userId before building, which is what getInstance compares
         * against; user_id "1024" opens "1024.db". Calling it directly returns a new database
         * without updating instance.
         */
        fun create(): AppDataBase {
            userId = UserPrefs.userInfo.user_id
            return Room.databaseBuilder(
                MyAppliaction.context,
                AppDataBase::class.java,
                "$userId.db"
            )
                .build()

        }
    }
}
