/*
 * Stores and reads DeviceInfo objects as rows of the SQLite table tb_devices through Room. The
 * constructor builds one reusable statement helper per write: an insert that replaces on conflict,
 * an update keyed by rowid, and a delete of every row. All of them use the same RoomDatabase. Each
 * public method first runs Room's check against an active suspending transaction, then runs its
 * write inside a transaction or maps query rows back into new DeviceInfo instances by column name.
 * Across the insert, the update and the read, the order of the 27 columns must match the
 * DeviceInfo fields, with rowid first and relation last.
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

import com.cydetra.hbx.pro.wear.bean.DeviceBean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method takes the database through Room's check, query and transaction calls on __db.
 * Writes commit only when setTransactionSuccessful is reached before endTransaction.
 */
public final class DeviceDaoImpl implements DeviceDao {
  /**
   * The database that all statements, queries and transactions in this class run against. It is
   * passed in once and never replaced.
   */
  public final RoomDatabase __db;

  /**
   * The insert helper used by insertAll. Its SQL replaces any existing row that conflicts with the
   * new one instead of failing.
   */
  public final EntityInsertionAdapter<DeviceInfo> __insertionAdapterOfDeviceInfo;

  /**
   * The update helper used by update. It rewrites all columns of the row whose rowid equals the
   * device's rowid.
   */
  public final EntityDeletionOrUpdateAdapter<DeviceInfo> __deletionOrUpdateAdapterOfDeviceInfo;

  /**
   * The statement behind deleteAll. It is acquired and released around each call so that one
   * compiled statement can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only creates the helper objects, and no SQL runs here. Each helper supplies its SQL text
   * through createQuery, which Room compiles when the statement is first acquired.
   */
  public DeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceInfo = new EntityInsertionAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a rowid of 0 into NULL, so SQLite assigns a fresh rowid. For example,
        // with rows 1 to 4 present, a device with rowid 0 becomes row 5. A device with rowid 3
        // instead conflicts with row 3, and OR REPLACE deletes that old row before inserting the
        // new one.
        return "INSERT OR REPLACE INTO `tb_devices` (`rowid`,`admin_phone`,`age`,`alias`,`birthday_timestamp`,`bluthmac`,`device_id`,`device_mac`,`extra`,`factory_type`,`fw_version`,`head_image_url`,`height`,`imei`,`imsi`,`name`,`netstate`,`owner_id`,`phone`,`product_type`,`sex`,`sub_factory`,`weight`,`timing_switch`,`switches`,`electricity`,`relation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        // Placeholder 1 is the rowid that feeds nullif. A DeviceInfo built with rowid 0 therefore
        // always inserts as a new row and never overwrites one.
        stmt.bindLong(1, value.getRowid());
        // Every String column follows this pattern: a null value is bound as SQL NULL, because
        // bindString does not accept null. Reading it back with getString then gives null again.
        if (value.getAdmin_phone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdmin_phone());
        }
        // Age is a primitive and needs no null check. An age of 0 is stored as 0, because only
        // placeholder 1 passes through nullif.
        stmt.bindLong(3, value.getAge());
        if (value.getAlias() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlias());
        }
        if (value.getBirthday_timestamp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBirthday_timestamp());
        }
        if (value.getBluthmac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBluthmac());
        }
        if (value.getDevice_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDevice_id());
        }
        if (value.getDevice_mac() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDevice_mac());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExtra());
        }
        if (value.getFactory_type() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFactory_type());
        }
        if (value.getFw_version() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFw_version());
        }
        if (value.getHeadimageurl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHeadimageurl());
        }
        // Height is bound as text, the same as every other String field, even though its name
        // suggests a number.
        if (value.getHeight() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getHeight());
        }
        if (value.getImei() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImei());
        }
        if (value.getImsi() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getImsi());
        }
        if (value.getName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getName());
        }
        // netstate and owner_id are primitives bound as integers, at positions 17 and 18 in the
        // column list.
        stmt.bindLong(17, value.getNetstate());
        stmt.bindLong(18, value.getOwner_id());
        if (value.getPhone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPhone());
        }
        if (value.getProduct_type() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getProduct_type());
        }
        // Sex is a primitive and is stored as an integer at position 21.
        stmt.bindLong(21, value.getSex());
        if (value.getSub_factory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSub_factory());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getWeight());
        }
        if (value.getTiming_switch() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTiming_switch());
        }
        if (value.getSwitches() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSwitches());
        }
        // Electricity is bound as an integer at position 26, between switches and relation.
        stmt.bindLong(26, value.getElectricity());
        if (value.getRelation() == null) {
          stmt.bindNull(27);
        } else {
          // Relation fills placeholder 27, the last one. Adding a column means extending the SQL
          // text and this bind sequence in the same position, in this adapter and in the update
          // adapter.
          stmt.bindString(27, value.getRelation());
        }
      }
    };
    // Built but never kept; all inserts go through the REPLACE adapter above.
    new EntityInsertionAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `tb_devices` (`rowid`,`admin_phone`,`age`,`alias`,`birthday_timestamp`,`bluthmac`,`device_id`,`device_mac`,`extra`,`factory_type`,`fw_version`,`head_image_url`,`height`,`imei`,`imsi`,`name`,`netstate`,`owner_id`,`phone`,`product_type`,`sex`,`sub_factory`,`weight`,`timing_switch`,`switches`,`electricity`,`relation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        stmt.bindLong(1, value.getRowid());
        if (value.getAdmin_phone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdmin_phone());
        }
        stmt.bindLong(3, value.getAge());
        if (value.getAlias() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlias());
        }
        if (value.getBirthday_timestamp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBirthday_timestamp());
        }
        if (value.getBluthmac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBluthmac());
        }
        if (value.getDevice_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDevice_id());
        }
        if (value.getDevice_mac() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDevice_mac());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExtra());
        }
        if (value.getFactory_type() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFactory_type());
        }
        if (value.getFw_version() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFw_version());
        }
        if (value.getHeadimageurl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHeadimageurl());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getHeight());
        }
        if (value.getImei() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImei());
        }
        if (value.getImsi() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getImsi());
        }
        if (value.getName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getName());
        }
        stmt.bindLong(17, value.getNetstate());
        stmt.bindLong(18, value.getOwner_id());
        if (value.getPhone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPhone());
        }
        if (value.getProduct_type() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getProduct_type());
        }
        stmt.bindLong(21, value.getSex());
        if (value.getSub_factory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSub_factory());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getWeight());
        }
        if (value.getTiming_switch() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTiming_switch());
        }
        if (value.getSwitches() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSwitches());
        }
        stmt.bindLong(26, value.getElectricity());
        if (value.getRelation() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRelation());
        }
      }
    };
    // Used only by update. Room's handle binds one entity and runs this statement against it.
    this.__deletionOrUpdateAdapterOfDeviceInfo = new EntityDeletionOrUpdateAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // Sets all 27 columns, including rowid to its own value, on the row selected by the 28th
        // placeholder. If no row has that rowid, nothing changes and no error is raised. OR ABORT
        // makes a constraint violation fail the statement rather than replace rows.
        return "UPDATE OR ABORT `tb_devices` SET `rowid` = ?,`admin_phone` = ?,`age` = ?,`alias` = ?,`birthday_timestamp` = ?,`bluthmac` = ?,`device_id` = ?,`device_mac` = ?,`extra` = ?,`factory_type` = ?,`fw_version` = ?,`head_image_url` = ?,`height` = ?,`imei` = ?,`imsi` = ?,`name` = ?,`netstate` = ?,`owner_id` = ?,`phone` = ?,`product_type` = ?,`sex` = ?,`sub_factory` = ?,`weight` = ?,`timing_switch` = ?,`switches` = ?,`electricity` = ?,`relation` = ? WHERE `rowid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        // Placeholders 1 to 27 are bound exactly as in the insert adapter, and the same
        // null-to-NULL rule applies to strings. Unlike the insert, a rowid of 0 here is not turned
        // into NULL.
        stmt.bindLong(1, value.getRowid());
        if (value.getAdmin_phone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdmin_phone());
        }
        stmt.bindLong(3, value.getAge());
        if (value.getAlias() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlias());
        }
        if (value.getBirthday_timestamp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBirthday_timestamp());
        }
        if (value.getBluthmac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBluthmac());
        }
        if (value.getDevice_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDevice_id());
        }
        if (value.getDevice_mac() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDevice_mac());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExtra());
        }
        if (value.getFactory_type() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFactory_type());
        }
        if (value.getFw_version() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFw_version());
        }
        if (value.getHeadimageurl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHeadimageurl());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getHeight());
        }
        if (value.getImei() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImei());
        }
        if (value.getImsi() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getImsi());
        }
        if (value.getName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getName());
        }
        stmt.bindLong(17, value.getNetstate());
        stmt.bindLong(18, value.getOwner_id());
        if (value.getPhone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPhone());
        }
        if (value.getProduct_type() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getProduct_type());
        }
        stmt.bindLong(21, value.getSex());
        if (value.getSub_factory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSub_factory());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getWeight());
        }
        if (value.getTiming_switch() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTiming_switch());
        }
        if (value.getSwitches() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSwitches());
        }
        stmt.bindLong(26, value.getElectricity());
        if (value.getRelation() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRelation());
        }
        // The rowid is bound a second time for the WHERE clause. A device with rowid 7 updates
        // only row 7. A device with rowid 0 matches only a row stored as rowid 0, and the insert
        // adapter here never creates such a row because it maps 0 to NULL.
        stmt.bindLong(28, value.getRowid());
      }
    };
    // Its statement is acquired in deleteAll and released there in a finally block, so the next
    // call can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every device row is removed.
        final String _query = "DELETE FROM tb_devices";
        return _query;
      }
    };
  }

  /**
   * The whole list goes in within one transaction, so an exception partway leaves none of its rows
   * committed. An empty list opens and commits a transaction that writes nothing. Inserting a
   * device whose rowid already exists replaces that row.
   */
  @Override
  public void insertAll(final List<DeviceInfo> list) {
    // Room's guard that throws if this thread is inside a suspending transaction, where a blocking
    // call like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs its single compiled INSERT statement once for each list
      // element, in list order.
      __insertionAdapterOfDeviceInfo.insert(list);
      // Marks the transaction for commit. Without this line, endTransaction rolls every inserted
      // row back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when an insert throws, so the transaction is always closed, committing or
      // rolling back.
      __db.endTransaction();
    }
  }

  /**
   * Returns every row as a new DeviceInfo. With no ORDER BY, the list order is whatever SQLite
   * yields. An empty table gives an empty list, not null.
   */
  @Override
  public List<DeviceInfo> getAll() {
    final String _sql = "SELECT * FROM tb_devices";
    // The query has no arguments, hence the count of 0. The statement comes from Room's pool and
    // goes back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as returned, without copying it first. null means the
    // query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. A missing column throws here,
      // before any row is read.
      final int _cursorIndexOfRowid = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
      final int _cursorIndexOfAdminPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_phone");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final int _cursorIndexOfBirthdayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday_timestamp");
      final int _cursorIndexOfBluthmac = CursorUtil.getColumnIndexOrThrow(_cursor, "bluthmac");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceMac = CursorUtil.getColumnIndexOrThrow(_cursor, "device_mac");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfFactoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_type");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fw_version");
      final int _cursorIndexOfHeadimageurl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_image_url");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfImsi = CursorUtil.getColumnIndexOrThrow(_cursor, "imsi");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNetstate = CursorUtil.getColumnIndexOrThrow(_cursor, "netstate");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "product_type");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfSubFactory = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_factory");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfTimingSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "timing_switch");
      final int _cursorIndexOfSwitches = CursorUtil.getColumnIndexOrThrow(_cursor, "switches");
      final int _cursorIndexOfElectricity = CursorUtil.getColumnIndexOrThrow(_cursor, "electricity");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      // Sized from the row count so the list does not grow while rows are added.
      final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceInfo _item;
        final int _tmpRowid;
        // The rowid is read with getInt into an int, while the insert and update adapters bind it
        // with bindLong.
        _tmpRowid = _cursor.getInt(_cursorIndexOfRowid);
        final String _tmpAdmin_phone;
        // getString returns null for a NULL column, so a field inserted as null comes back as
        // null.
        _tmpAdmin_phone = _cursor.getString(_cursorIndexOfAdminPhone);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        final String _tmpAlias;
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        final String _tmpBirthday_timestamp;
        _tmpBirthday_timestamp = _cursor.getString(_cursorIndexOfBirthdayTimestamp);
        final String _tmpBluthmac;
        _tmpBluthmac = _cursor.getString(_cursorIndexOfBluthmac);
        final String _tmpDevice_id;
        _tmpDevice_id = _cursor.getString(_cursorIndexOfDeviceId);
        final String _tmpDevice_mac;
        _tmpDevice_mac = _cursor.getString(_cursorIndexOfDeviceMac);
        final String _tmpExtra;
        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        final String _tmpFactory_type;
        _tmpFactory_type = _cursor.getString(_cursorIndexOfFactoryType);
        final String _tmpFw_version;
        _tmpFw_version = _cursor.getString(_cursorIndexOfFwVersion);
        final String _tmpHeadimageurl;
        _tmpHeadimageurl = _cursor.getString(_cursorIndexOfHeadimageurl);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final String _tmpImsi;
        _tmpImsi = _cursor.getString(_cursorIndexOfImsi);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpNetstate;
        _tmpNetstate = _cursor.getInt(_cursorIndexOfNetstate);
        final long _tmpOwner_id;
        // owner_id is the only column read with getLong. Every other numeric column uses getInt.
        _tmpOwner_id = _cursor.getLong(_cursorIndexOfOwnerId);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpProduct_type;
        _tmpProduct_type = _cursor.getString(_cursorIndexOfProductType);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        final String _tmpSub_factory;
        _tmpSub_factory = _cursor.getString(_cursorIndexOfSubFactory);
        final String _tmpWeight;
        _tmpWeight = _cursor.getString(_cursorIndexOfWeight);
        final String _tmpTiming_switch;
        _tmpTiming_switch = _cursor.getString(_cursorIndexOfTimingSwitch);
        final String _tmpSwitches;
        _tmpSwitches = _cursor.getString(_cursorIndexOfSwitches);
        final int _tmpElectricity;
        _tmpElectricity = _cursor.getInt(_cursorIndexOfElectricity);
        final String _tmpRelation;
        _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        // The constructor arguments follow the same 27-column order as the INSERT statement.
        // Reordering either the columns or the arguments would put values into the wrong fields.
        _item = new DeviceInfo(_tmpRowid,_tmpAdmin_phone,_tmpAge,_tmpAlias,_tmpBirthday_timestamp,_tmpBluthmac,_tmpDevice_id,_tmpDevice_mac,_tmpExtra,_tmpFactory_type,_tmpFw_version,_tmpHeadimageurl,_tmpHeight,_tmpImei,_tmpImsi,_tmpName,_tmpNetstate,_tmpOwner_id,_tmpPhone,_tmpProduct_type,_tmpSex,_tmpSub_factory,_tmpWeight,_tmpTiming_switch,_tmpSwitches,_tmpElectricity,_tmpRelation);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws, so
      // neither leaks.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Updates one row matched by rowid inside its own transaction. The count of changed rows that
   * handle returns is discarded, so an update that matches no row passes silently.
   */
  @Override
  public void update(final DeviceInfo device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the device into the UPDATE statement and runs it once.
      __deletionOrUpdateAdapterOfDeviceInfo.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      // Rolls back unless setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  /**
   * Removes every row in one transaction. Calling it on an empty table succeeds and changes
   * nothing.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens, and released only after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by this call but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing returns the compiled statement to the shared helper. Skipping this step would
      // keep the next call from reusing it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
