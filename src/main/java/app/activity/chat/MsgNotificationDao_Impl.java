/*
 * Runs the SQL behind MsgNotificationDao against one RoomDatabase. Inserts go through an insertion
 * adapter, and the two single-argument updates go through runStatement, which reuses a compiled
 * shared statement. List reads go through query, which maps each row to a MsgInfo by column name.
 * Read state lives in the state column: markAsRead sets it to 1 and countUnread counts the rows
 * still at 0.
 */
package app.activity.chat;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the tb_msg_notification table, keyed by the server's msg_id. Each write runs in
 * its own transaction, and each read returns a new list. A notification fetched again is already
 * stored: its insert leaves the row as it is, read or not.
 */
public final class MsgNotificationDao_Impl implements MsgNotificationDao {
  /**
   * Every statement here runs on this database and begins and ends its transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MsgNotificationBean.MsgInfo> __insertionAdapterOfMsgInfo;

  /**
   * Compiled once and reused; runStatement pairs each acquire with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAsRead;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

  public MsgNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgInfo = new EntityInsertionAdapter<MsgNotificationBean.MsgInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that hits a constraint conflict without raising an error,
        // so an existing row keeps its state value.
        return "INSERT OR IGNORE INTO `tb_msg_notification` (`msg_id`,`type`,`content`,`time`,`state`,`category`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgNotificationBean.MsgInfo value) {
        // Binding order must match the column list above: msg_id, type, content, time, state,
        // category.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        // A null content is stored as SQL NULL and read back as null by query.
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getState());
        stmt.bindLong(6, value.getCategory());
      }
    };
    this.__preparedStmtOfMarkAsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets state to 1 for one msg_id; an id that isn't stored changes no row and raises no
        // error.
        return "UPDATE tb_msg_notification SET state=1 where msg_id=?";
      }
    };
    this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from tb_msg_notification where category=?";
      }
    };
  }

  @Override
  public void insert(MsgNotificationBean.MsgInfo msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMsgInfo.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markAsRead(long msgId) {
    runStatement(__preparedStmtOfMarkAsRead, msgId);
  }

  @Override
  public void deleteByCategory(int category) {
    // The int category is widened to long for binding.
    runStatement(__preparedStmtOfDeleteByCategory, category);
  }

  /**
   * Binds the single placeholder, then runs the update in a transaction. If the update throws,
   * endTransaction runs without setTransactionSuccessful, so the change rolls back. The release in
   * finally returns the shared statement in every case.
   */
  private void runStatement(SharedSQLiteStatement statement, long arg) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    _stmt.bindLong(1, arg);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public List<MsgNotificationBean.MsgInfo> getAll() {
    // Casting to LONG gives NUMERIC affinity in SQLite, so ids sort by value even if they are
    // stored as text. In descending order 10 comes before 9, where a text sort would put "9"
    // first.
    return query("select * from tb_msg_notification order by cast(msg_id as Long) desc", null);
  }

  @Override
  public List<MsgNotificationBean.MsgInfo> getByCategory(int category) {
    return query("SELECT * FROM tb_msg_notification where category=? order by cast(msg_id as LONG) desc", category);
  }

  /**
   * Null when the category holds no notification.
   */
  @Override
  public MsgNotificationBean.MsgInfo getFirstByCategory(int category) {
    List<MsgNotificationBean.MsgInfo> first = query(
        "SELECT * FROM tb_msg_notification where category=? order by cast(msg_id as LONG) desc limit 0,1", category);
    // "limit 0,1" is offset 0 with count 1, so the list holds at most the newest row.
    return first.isEmpty() ? null : first.get(0);
  }

  @Override
  public int countUnread() {
    final RoomSQLiteQuery _statement =
        RoomSQLiteQuery.acquire("SELECT count(*) FROM tb_msg_notification where state = 0", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // count(*) yields one row; the 0 fallback covers a cursor with no rows.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<MsgNotificationBean.MsgInfo> query(String sql, Integer category) {
    // The argument count must match the placeholders: a null category means the SQL has no "?" and
    // no bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, category == null ? 0 : 1);
    if (category != null) {
      _statement.bindLong(1, category);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once per query, so the order of the columns in "select *"
      // doesn't matter. A missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final List<MsgNotificationBean.MsgInfo> _result =
          new ArrayList<MsgNotificationBean.MsgInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Argument order must match the MsgInfo constructor: id, type, content, time, state,
        // category.
        final MsgNotificationBean.MsgInfo _item = new MsgNotificationBean.MsgInfo(
            _cursor.getLong(_cursorIndexOfId),
            _cursor.getInt(_cursorIndexOfType),
            _cursor.getString(_cursorIndexOfContent),
            _cursor.getLong(_cursorIndexOfTime),
            _cursor.getInt(_cursorIndexOfState),
            _cursor.getInt(_cursorIndexOfCategory));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
