/*
 * Implements vehicle-table storage on Room. It offers three inserts that differ only in their
 * conflict clause (replace, abort, ignore), a delete by primary key, a delete of every row, and a
 * stream of the table sorted by name. Each write opens a transaction, marks it successful only
 * after its statement returns, and ends it in a finally block, so an exception leaves nothing
 * committed. The read side wraps its query in an RxJava Flowable that re-runs whenever the
 * VehicleData table is invalidated and rebuilds VehicleData objects from the cursor column by
 * column.
 */
package com.renlalio.dvir2.data.local.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renlalio.dvir2.data.models.login.VehicleData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class VehicleDao_Impl implements VehicleDao {
  /**
   * Database that every adapter and statement below is built against and that opens and ends the
   * transactions.
   */
  private final RoomDatabase __db;

  /**
   * OR REPLACE: an existing row with the same id is removed and the new row takes its place.
   */
  private final EntityInsertionAdapter<VehicleData> __insertionAdapterOfVehicleData;

  /**
   * OR ABORT: an id clash throws a constraint exception out of insert.
   */
  private final EntityInsertionAdapter<VehicleData> __insertionAdapterOfVehicleData_1;

  /**
   * OR IGNORE: an id clash is skipped silently and the stored row stays as it was.
   */
  private final EntityInsertionAdapter<VehicleData> __insertionAdapterOfVehicleData_2;

  /**
   * Deletes by primary key only; the other fields of the passed object play no part.
   */
  private final EntityDeletionOrUpdateAdapter<VehicleData> __deletionAdapterOfVehicleData;

  /**
   * One compiled statement reused across calls; deleteAll must release it after each acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleData = new EntityInsertionAdapter<VehicleData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VehicleData` (`id`,`vin`,`name`,`lastOdometer`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleData value) {
        // Bind order must match the placeholders in createQuery: 1 id, 2 vin, 3 name, 4
        // lastOdometer.
        stmt.bindLong(1, value.getId());
        // Null fields are bound as SQL NULL explicitly rather than handed to bindString.
        if (value.getVin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVin());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // lastOdometer is a boxed Integer; passing a null straight to bindLong would unbox it and
        // throw NullPointerException, hence the check.
        if (value.getLastOdometer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLastOdometer());
        }
      }
    };
    this.__insertionAdapterOfVehicleData_1 = new EntityInsertionAdapter<VehicleData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `VehicleData` (`id`,`vin`,`name`,`lastOdometer`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleData value) {
        // Same binding as the replace adapter; only the conflict clause in the SQL differs.
        stmt.bindLong(1, value.getId());
        if (value.getVin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVin());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLastOdometer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLastOdometer());
        }
      }
    };
    this.__insertionAdapterOfVehicleData_2 = new EntityInsertionAdapter<VehicleData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `VehicleData` (`id`,`vin`,`name`,`lastOdometer`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleData value) {
        // Same binding again, paired with the ignore clause.
        stmt.bindLong(1, value.getId());
        if (value.getVin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVin());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLastOdometer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLastOdometer());
        }
      }
    };
    this.__deletionAdapterOfVehicleData = new EntityDeletionOrUpdateAdapter<VehicleData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VehicleData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleData value) {
        // Only the id is bound, so an object with a matching id deletes the row and an unknown id
        // deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM VehicleData";
        return _query;
      }
    };
  }

  @Override
  public void insertReplaceOnConflict(final VehicleData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAbortOnConflict(final VehicleData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On an id clash the exception leaves the try before setTransactionSuccessful, so the
      // finally block ends the transaction unsuccessful and it rolls back.
      __insertionAdapterOfVehicleData_1.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIgnoreOnConflict(final VehicleData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleData_2.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllReplaceOnConflict(final List<? extends VehicleData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction; if the list holds two items with id 5, the second
      // replaces the first and only it remains.
      __insertionAdapterOfVehicleData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllIgnoreOnConflict(final List<? extends VehicleData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With ignore, duplicates inside the list keep the first item: two items with id 5 leave
      // only the earlier one stored.
      __insertionAdapterOfVehicleData_2.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllAbortOnConflict(final List<? extends VehicleData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One clash aborts the whole batch: of three items, if the second clashes, none of the three
      // is kept, because the transaction is never marked successful.
      __insertionAdapterOfVehicleData_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VehicleData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is discarded.
      __deletionAdapterOfVehicleData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<VehicleData> vehicles) {
    __db.beginTransaction();
    try {
      // Delegates to the interface's default updateAll with this DAO as receiver; any DAO writes
      // it makes open transactions nested in this one, so they commit or roll back together.
      VehicleDao.DefaultImpls.updateAll(VehicleDao_Impl.this, vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally block, so the shared statement
    // is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<VehicleData>> allByName() {
    // Ascending by name; SQLite sorts NULL names before all others.
    final String _sql = "SELECT * FROM VehicleData ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room which table's changes re-trigger the callable; false means the
    // query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"VehicleData"}, new Callable<List<VehicleData>>() {
      @Override
      public List<VehicleData> call() throws Exception {
        // A fresh cursor is opened on each emission and closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by column name once per query, so the column order of SELECT *
          // does not matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "lastOdometer");
          final List<VehicleData> _result = new ArrayList<VehicleData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VehicleData _item;
            final int _tmpId;
            // Read back as int although it was bound with bindLong.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpVin;
            if (_cursor.isNull(_cursorIndexOfVin)) {
              _tmpVin = null;
            } else {
              _tmpVin = _cursor.getString(_cursorIndexOfVin);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmpLastOdometer;
            // Checked first because getInt would turn a stored NULL into 0.
            if (_cursor.isNull(_cursorIndexOfLastOdometer)) {
              _tmpLastOdometer = null;
            } else {
              _tmpLastOdometer = _cursor.getInt(_cursorIndexOfLastOdometer);
            }
            _item = new VehicleData(_tmpId,_tmpVin,_tmpName,_tmpLastOdometer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when the callable is finalized, because the Flowable
        // may re-run the query many times.
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed for this entity's columns.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
