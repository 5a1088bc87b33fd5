package com.cydetra.hbx.pro.wear.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A watch's family chat group and its messages.
 */
class ChatGroupBean {

    /**
     * A chat message, kept in tb_chat. id is the local row key; msg_id the server's. state is
     * 0 unread, 1 read or played, 2 downloading, 3 download failed, 4 playback failed.
     */
    @Entity(tableName = "tb_chat")
    class ChatMsg(
        @PrimaryKey(autoGenerate = true) var id: Long = 0,
        var content: String = "",
        var duration: Int = 0,
        var group_id: String = "",
        var msg_id: Long = 0,
        var msg_type: Int = 0,
        var send_time: Long = 0,
        var sender_id: String = "",
        var sender_name: String = "",
        @ColumnInfo(name = "is_read") var state: Int = 0,
        var local_file_path: String = ""
    )

    /**
     * A group: the watch (member type 1) and the users bound to it.
     */
    class GroupInfo(
        var group_id: String = "",
        var device_id: String = "",
        var members: List<Member> = ArrayList()
    ) : Serializable

    class Member(
        var member_id: String = "",
        var nick_name: String = "",
        var head_image: String = "",
        var type: Int = 0
    ) : Serializable

    /**
     * The ids the server gave a sent message.
     */
    class ResponseDataBySendMsg(var chatId: Long = 0, var groupId: String = "")
}
