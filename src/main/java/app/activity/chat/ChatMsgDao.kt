/*
 * Room queries over tb_chat, scoped to one group except the global unread count. Paging starts
 * from an anchor message: its msg_id is looked up to get its row id, and rows before or after that
 * id are returned.
 */
package app.activity.chat

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean

@Dao

interface ChatMsgDao {
    /**
     * Casting msg_id sorts it as a number, so message 10 comes before message 9 even if stored as
     * text; the newest count rows come first.
     */
    @Query("SELECT * FROM tb_chat where group_id=:groupId order by cast(msg_id as Long) desc limit :count")
    fun getRecentMessages(groupId: String, count: Int): List<ChatGroupBean.ChatMsg>

    @Query("SELECT count(*) FROM tb_chat where is_read = 0")
    fun countUnread(): Int

    @Query("SELECT count(*) FROM tb_chat where is_read = 0 and group_id=:groupId")
    fun countUnreadInGroup(groupId: String): Int

    /**
     * If msgId matches no row, the subquery gives NULL and id < NULL is never true, so the result
     * is an empty list.
     */
    @Query("SELECT * FROM tb_chat where group_id=:groupId and id < (SELECT id FROM tb_chat where group_id=:groupId and msg_id=:msgId) order by cast(msg_id as LONG) desc limit :count")
    fun getMessagesBefore(groupId: String, msgId: Long, count: Int): List<ChatGroupBean.ChatMsg>

    /**
     * An unknown msgId falls back to 0, returning every row of the group with id above 0; there is
     * no ORDER BY or LIMIT.
     */
    @Query("SELECT * FROM tb_chat where group_id=:groupId and id > ifnull((SELECT id FROM tb_chat where group_id=:groupId and msg_id=:msgId), 0)")
    fun getMessagesAfter(groupId: String, msgId: Long): List<ChatGroupBean.ChatMsg>

    @Insert
    fun insert(msg: ChatGroupBean.ChatMsg)

    @Insert
    fun insertAll(messages: List<ChatGroupBean.ChatMsg>)

    @Update
    fun update(msg: ChatGroupBean.ChatMsg)

    @Query("DELETE FROM tb_chat where group_id=:groupId")
    fun deleteByGroup(groupId: String)
}
