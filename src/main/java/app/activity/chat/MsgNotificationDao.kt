/*
 * Room queries over tb_msg_notification. Lists sort newest first by msg_id cast to a number. The
 * state column marks read rows: 0 counts as unread, and markAsRead sets it to 1.
 */
package app.activity.chat

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean

@Dao
interface MsgNotificationDao {
    /**
     * The cast makes msg_id sort as a number, so 10 comes before 9 even if stored as text.
     */
    @Query("select * from tb_msg_notification order by cast(msg_id as Long) desc")
    fun getAll():List<MsgNotificationBean.MsgInfo>

    @Query("SELECT * FROM tb_msg_notification where category=:category order by cast(msg_id as LONG) desc")
    fun getByCategory(category: Int):List<MsgNotificationBean.MsgInfo>

    /**
     * limit 0,1 returns only the row with the highest numeric msg_id in the category, or null
     * when the category has none.
     */
    @Query("SELECT * FROM tb_msg_notification where category=:category order by cast(msg_id as LONG) desc limit 0,1")
    fun getFirstByCategory(category: Int): MsgNotificationBean.MsgInfo?

    @Query("SELECT count(*) FROM tb_msg_notification where state = 0")
    fun countUnread():Int

    /**
     * The default conflict strategy aborts, so inserting a row whose key already exists throws.
     */
    @Insert
    fun insert(msg:MsgNotificationBean.MsgInfo)

    /**
     * An unknown msgId changes no row. Every row sharing that msg_id is marked.
     */
    @Query("UPDATE tb_msg_notification SET state=1 where msg_id=:msgId")
    fun markAsRead(msgId: Long)

    /**
     * Removes the whole category at once; an empty category is a no-op.
     */
    @Query("delete from tb_msg_notification where category=:category")
    fun deleteByCategory(category: Int)
}
