package com.cydetra.hbx.pro.wear.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Notifications the server keeps for the user: events of a watch, its SMS and calls.
 */
class MsgNotificationBean {

    /**
     * Kept in tb_msg_notification under the server's id; time in seconds; state 0 is unread;
     * category is set from type when it is saved.
     */
    @Entity(tableName = "tb_msg_notification")
    class MsgInfo(
        @PrimaryKey @ColumnInfo(name = "msg_id") var id: Long = 0,
        var type: Int = 0,
        var content: String = "",
        var time: Long = 0,
        var state: Int = 0,
        var category: Int = 0
    )
}
