/*
 * Reads and writes chat message rows in table tb_chat through Room, turning each row into a
 * ChatGroupBean.ChatMsg and back. Writes (insert, insertAll, update, deleteByGroup) each open
 * their own transaction and mark it successful only after the statement finishes, so a failure
 * rolls the whole call back. Reads acquire a pooled query, bind arguments in placeholder order,
 * copy cursor columns found by name into new ChatMsg objects, and release cursor and query in a
 * finally block. The bind order in the two adapters must follow the column lists in their SQL.
 */
package app.activity.chat;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetra.hbx.pro.wear.bean.ChatGroupBean;

import java.util.ArrayList;
import java.util.List;

public final class ChatMsgDao_Impl implements ChatMsgDao {
  /**
   * Database shared by every adapter and statement below; each method checks it is not inside a
   * suspending transaction before running blocking SQL on it.
   */
  public final RoomDatabase __db;

  /**
   * Insert adapter whose SQL wraps the id in nullif(?, 0), so a bean id of 0 is written as NULL
   * rather than as 0.
   */
  public final EntityInsertionAdapter<ChatGroupBean.ChatMsg> __insertionAdapterOfCMsg;

  /**
   * Reusable DELETE statement; each use must pair acquire with release, as deleteByGroup does in
   * its finally block.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByGroup;

  /**
   * Update adapter that finds the row by id, bound as the twelfth placeholder after the eleven
   * column values.
   */
  public final EntityDeletionOrUpdateAdapter<ChatGroupBean.ChatMsg> __updateAdapterOfCMsg;

  public ChatMsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCMsg = new EntityInsertionAdapter<ChatGroupBean.ChatMsg>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw; inside insertAll that skips
        // setTransactionSuccessful, so none of the batch is kept.
        return "INSERT OR ABORT INTO `tb_chat` (`id`,`content`,`duration`,`group_id`,`msg_id`,`msg_type`,`send_time`,`sender_id`,`sender_name`,`is_read`,`local_file_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatGroupBean.ChatMsg value) {
        // Indexes 1 to 11 follow the column list of the INSERT above; reordering one without the
        // other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound with bindNull explicitly instead of passing null to
        // bindString; the same pattern repeats for group_id, sender_id, sender_name and
        // local_file_path.
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getDuration());
        if (value.getGroup_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroup_id());
        }
        stmt.bindLong(5, value.getMsg_id());
        stmt.bindLong(6, value.getMsg_type());
        stmt.bindLong(7, value.getSend_time());
        if (value.getSender_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSender_id());
        }
        if (value.getSender_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSender_name());
        }
        // The is_read column is filled from getState, so state and read flag are the same stored
        // value.
        stmt.bindLong(10, value.getState());
        if (value.getLocal_file_path() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocal_file_path());
        }
      }
    };
    // Built but never kept or used
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_chat SET is_read=1 where group_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_chat where group_id=?";
        return _query;
      }
    };
    this.__updateAdapterOfCMsg = new EntityDeletionOrUpdateAdapter<ChatGroupBean.ChatMsg>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites every column, id included; since id is bound to the same value as the WHERE
        // key, the row keeps its id.
        return "UPDATE OR ABORT `tb_chat` SET `id` = ?,`content` = ?,`duration` = ?,`group_id` = ?,`msg_id` = ?,`msg_type` = ?,`send_time` = ?,`sender_id` = ?,`sender_name` = ?,`is_read` = ?,`local_file_path` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatGroupBean.ChatMsg value) {
        stmt.bindLong(1, value.getId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getDuration());
        if (value.getGroup_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroup_id());
        }
        stmt.bindLong(5, value.getMsg_id());
        stmt.bindLong(6, value.getMsg_type());
        stmt.bindLong(7, value.getSend_time());
        if (value.getSender_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSender_id());
        }
        if (value.getSender_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSender_name());
        }
        stmt.bindLong(10, value.getState());
        if (value.getLocal_file_path() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocal_file_path());
        }
        // Same id as index 1, used as the WHERE key; a bean whose id matches no row changes
        // nothing.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public void insertAll(List<ChatGroupBean.ChatMsg> messages) {
    // Room's check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // For a list of three where the second insert fails, the exception skips
    // setTransactionSuccessful and endTransaction rolls back the first insert too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMsg.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on exception alike, committing only if setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ChatGroupBean.ChatMsg message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMsg.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ChatGroupBean.ChatMsg bean){
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the single row whose id matches the bean; the affected-row count that handle
      // returns is not used.
      __updateAdapterOfCMsg.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  @Override
  public void deleteByGroup(String groupId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared DELETE statement; it is released only after endTransaction so later calls
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroup.acquire();
    int _argIndex = 1;
    // A null group id binds NULL, and group_id=NULL is never true in SQL, so nothing is deleted.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroup.release(_stmt);
    }
  }

  @Override
  public List<ChatGroupBean.ChatMsg> getRecentMessages(String groupId, int limit) {
    // CAST to Long gives numeric affinity, so msg_id sorts as a number even when stored as text
    // (10 above 9); newest first, at most limit rows, and in SQLite a negative limit means no
    // bound.
    final String _sql = "SELECT * FROM tb_chat where group_id=? order by cast(msg_id as Long) desc limit ?";
    // The count 2 must match the number of ? placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_path");
      // List is pre-sized to the cursor's row count, since every row becomes one item.
      final List<ChatGroupBean.ChatMsg> _result = new ArrayList<ChatGroupBean.ChatMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatGroupBean.ChatMsg _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final long _tmpMsg_id;
        _tmpMsg_id = _cursor.getLong(_cursorIndexOfMsgId);
        final int _tmpMsg_type;
        _tmpMsg_type = _cursor.getInt(_cursorIndexOfMsgType);
        final long _tmpSend_time;
        _tmpSend_time = _cursor.getLong(_cursorIndexOfSendTime);
        final String _tmpSender_id;
        _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpSender_name;
        _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final String _tmpLocal_file_path;
        _tmpLocal_file_path = _cursor.getString(_cursorIndexOfFilePath);
        // Values are passed to the constructor in the table's column order, is_read as the state
        // argument.
        _item = new ChatGroupBean.ChatMsg(_tmpId,_tmpContent,_tmpDuration,_tmpGroup_id,_tmpMsg_id,_tmpMsg_type,_tmpSend_time,_tmpSender_id,_tmpSender_name,_tmpState,_tmpLocal_file_path);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before handing the query back to Room's pool; runs on return and on
      // exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatGroupBean.ChatMsg> getMessagesAfter(String groupId, long messageId) {
    // The subquery maps the given msg_id to its local id within the group; if no row has that
    // msg_id, ifnull turns the NULL into 0 and every row of the group with id above 0 is returned.
    // With msg_id 500 stored at id 12, rows with id 13 and up come back. There is no ORDER BY, so
    // row order is whatever SQLite yields.
    final String _sql = "SELECT * FROM tb_chat where group_id=? and id > ifnull((SELECT id FROM tb_chat where group_id=? and msg_id=?), 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The group id appears twice in the SQL, once outside and once in the subquery, so it is bound
    // twice.
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_path");
      final List<ChatGroupBean.ChatMsg> _result = new ArrayList<ChatGroupBean.ChatMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatGroupBean.ChatMsg _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final long _tmpMsg_id;
        _tmpMsg_id = _cursor.getLong(_cursorIndexOfMsgId);
        final int _tmpMsg_type;
        _tmpMsg_type = _cursor.getInt(_cursorIndexOfMsgType);
        final long _tmpSend_time;
        _tmpSend_time = _cursor.getLong(_cursorIndexOfSendTime);
        final String _tmpSender_id;
        _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpSender_name;
        _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final String _tmpLocal_file_path;
        _tmpLocal_file_path = _cursor.getString(_cursorIndexOfFilePath);
        _item = new ChatGroupBean.ChatMsg(_tmpId,_tmpContent,_tmpDuration,_tmpGroup_id,_tmpMsg_id,_tmpMsg_type,_tmpSend_time,_tmpSender_id,_tmpSender_name,_tmpState,_tmpLocal_file_path);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatGroupBean.ChatMsg> getMessagesBefore(String groupId, long messageId,
      int limit) {
    // Without ifnull, an unknown msg_id makes the subquery NULL, id < NULL is never true, and the
    // list is empty. Otherwise rows with a smaller local id are sorted by numeric msg_id, largest
    // first, and cut to limit; with the anchor at id 12 and limit 2, the two of those rows with
    // the highest msg_id are returned.
    final String _sql = "SELECT * FROM tb_chat where group_id=? and id < (SELECT id FROM tb_chat where group_id=? and msg_id=?) order by cast(msg_id as LONG) desc limit ?";
    // Four placeholders: group id twice, the anchor msg_id, then the limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, messageId);
    _argIndex = 4;
    // Limit is bound last because its placeholder comes last in the SQL.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "send_time");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file_path");
      final List<ChatGroupBean.ChatMsg> _result = new ArrayList<ChatGroupBean.ChatMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatGroupBean.ChatMsg _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmpGroup_id;
        _tmpGroup_id = _cursor.getString(_cursorIndexOfGroupId);
        final long _tmpMsg_id;
        _tmpMsg_id = _cursor.getLong(_cursorIndexOfMsgId);
        final int _tmpMsg_type;
        _tmpMsg_type = _cursor.getInt(_cursorIndexOfMsgType);
        final long _tmpSend_time;
        _tmpSend_time = _cursor.getLong(_cursorIndexOfSendTime);
        final String _tmpSender_id;
        _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpSender_name;
        _tmpSender_name = _cursor.getString(_cursorIndexOfSenderName);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final String _tmpLocal_file_path;
        _tmpLocal_file_path = _cursor.getString(_cursorIndexOfFilePath);
        _item = new ChatGroupBean.ChatMsg(_tmpId,_tmpContent,_tmpDuration,_tmpGroup_id,_tmpMsg_id,_tmpMsg_type,_tmpSend_time,_tmpSender_id,_tmpSender_name,_tmpState,_tmpLocal_file_path);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnreadInGroup(String groupId) {
    // Counts rows with is_read 0 in one group; a null group id matches nothing and yields 0.
    final String _sql = "SELECT count(*) FROM tb_chat where is_read = 0 and group_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row even when no rows match, so the count is read from column 0; the
      // else branch keeps 0 if the cursor is somehow empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUnread() {
    // Same count as countUnreadInGroup but across all groups, so the query takes no arguments.
    final String _sql = "SELECT count(*) FROM tb_chat where is_read = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
