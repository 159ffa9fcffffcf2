/*
 * Stores RepairUploadData rows (signature text, signer name, report id, timestamp and comment) in
 * the RepairUploadData table and reads them back as RxJava streams. Each write runs inside its own
 * transaction on the shared database. It uses one of three insert adapters that bind the same five
 * columns and differ only in their conflict clause, a delete adapter keyed on reportId, or one
 * reusable UPDATE statement. Each read maps cursor rows column by column into new RepairUploadData
 * objects. The Flowable reads re-run whenever the table changes, while the Maybe read runs once
 * per subscription.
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

import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RepairUploadDao_Impl implements RepairUploadDao {
  // The database that compiles every statement below and owns every transaction; all adapters are
  // built against this same instance.
  private final RoomDatabase __db;
  // Insert adapter with OR REPLACE, used by the single and list replace methods; the _1 and _2
  // adapters below bind columns identically and differ only in conflict clause.
  private final EntityInsertionAdapter<RepairUploadData> __insertionAdapterOfRepairUploadData;

  // Insert adapter with OR ABORT, used by insertAbortOnConflict and insertAllAbortOnConflict.
  private final EntityInsertionAdapter<RepairUploadData> __insertionAdapterOfRepairUploadData_1;

  // Insert adapter with OR IGNORE, used by insertIgnoreOnConflict and insertAllIgnoreOnConflict.
  private final EntityInsertionAdapter<RepairUploadData> __insertionAdapterOfRepairUploadData_2;

  // Deletes by reportId alone, so the other fields of the item passed to delete have no effect on
  // which rows are removed.
  private final EntityDeletionOrUpdateAdapter<RepairUploadData> __deletionAdapterOfRepairUploadData;

  // One compiled UPDATE that updateReportId borrows with acquire and hands back with release, so
  // repeated calls don't recompile the SQL.
  private final SharedSQLiteStatement __preparedStmtOfUpdateReportId;

  public RepairUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRepairUploadData = new EntityInsertionAdapter<RepairUploadData>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes placeholder positions 1 to 5, which bind fills in
        // the same order; adding or reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `RepairUploadData` (`signature`,`signerName`,`reportId`,`timestamp`,`comment`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepairUploadData value) {
        // Nullable text fields are bound as SQL NULL explicitly, because bindString does not
        // accept a null value.
        if (value.getSignature() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignature());
        }
        if (value.getSignerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSignerName());
        }
        // reportId and timestamp come from primitive getters, so they are bound directly with no
        // null check.
        stmt.bindLong(3, value.getReportId());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getComment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment());
        }
      }
    };
    this.__insertionAdapterOfRepairUploadData_1 = new EntityInsertionAdapter<RepairUploadData>(__db) {
      @Override
      public String createQuery() {
        // With ABORT, a row that conflicts with an existing one makes the insert throw, and the
        // caller's transaction is then rolled back.
        return "INSERT OR ABORT INTO `RepairUploadData` (`signature`,`signerName`,`reportId`,`timestamp`,`comment`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepairUploadData value) {
        if (value.getSignature() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignature());
        }
        if (value.getSignerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSignerName());
        }
        stmt.bindLong(3, value.getReportId());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getComment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment());
        }
      }
    };
    this.__insertionAdapterOfRepairUploadData_2 = new EntityInsertionAdapter<RepairUploadData>(__db) {
      @Override
      public String createQuery() {
        // With IGNORE, a conflicting row is skipped without an error and the row already stored is
        // kept unchanged.
        return "INSERT OR IGNORE INTO `RepairUploadData` (`signature`,`signerName`,`reportId`,`timestamp`,`comment`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepairUploadData value) {
        if (value.getSignature() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignature());
        }
        if (value.getSignerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSignerName());
        }
        stmt.bindLong(3, value.getReportId());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getComment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment());
        }
      }
    };
    this.__deletionAdapterOfRepairUploadData = new EntityDeletionOrUpdateAdapter<RepairUploadData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RepairUploadData` WHERE `reportId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepairUploadData value) {
        stmt.bindLong(1, value.getReportId());
      }
    };
    this.__preparedStmtOfUpdateReportId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder receives the new id (the SET value) and the second the old id (the
        // WHERE value); updateReportId binds them in that order.
        final String _query = "UPDATE RepairUploadData SET reportId = ? WHERE reportId == ?";
        return _query;
      }
    };
  }

  @Override
  public void insertReplaceOnConflict(final RepairUploadData item) {
    // Fails fast if the caller is inside a suspending transaction, which this blocking call cannot
    // take part in.
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached, so
    // an exception from the insert rolls this write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRepairUploadData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAbortOnConflict(final RepairUploadData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRepairUploadData_1.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIgnoreOnConflict(final RepairUploadData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRepairUploadData_2.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written in one transaction: either every row is committed or, if any insert
  // throws, none are. With REPLACE, a later item that conflicts with an earlier item in the same
  // list overwrites it.
  @Override
  public void insertAllReplaceOnConflict(final List<? extends RepairUploadData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRepairUploadData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Items that conflict are skipped one at a time, while the rest of the list is still committed
  // in the same transaction.
  @Override
  public void insertAllIgnoreOnConflict(final List<? extends RepairUploadData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRepairUploadData_2.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The first conflicting item throws, so setTransactionSuccessful is never reached and the items
  // inserted before it are rolled back as well. For example, with items A, B and C where B
  // conflicts, none of the three stays stored.
  @Override
  public void insertAllAbortOnConflict(final List<? extends RepairUploadData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRepairUploadData_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle binds the item's reportId into the DELETE and runs it; a reportId that matches no row
  // changes nothing and does not throw.
  @Override
  public void delete(final RepairUploadData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRepairUploadData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves every row with reportId prev to newVal and returns how many rows changed. For example,
  // if three rows have reportId 5, updateReportId(5, 42) gives all three reportId 42 and returns
  // 3; if no row matches, it returns 0.
  @Override
  public int updateReportId(final int prev, final int newVal) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportId.acquire();
    int _argIndex = 1;
    // newVal fills the SET placeholder and prev fills the WHERE placeholder; swapping them would
    // rewrite rows in the opposite direction.
    _stmt.bindLong(_argIndex, newVal);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, prev);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement is returned in the finally block even when the update throws, so the
      // next call can acquire it again.
      __preparedStmtOfUpdateReportId.release(_stmt);
    }
  }

  // Emits every row as a list and emits again after each write to RepairUploadData, because that
  // table name is passed as the observed table. An empty table yields an empty list.
  @Override
  public Flowable<List<RepairUploadData>> all() {
    final String _sql = "SELECT * FROM RepairUploadData";
    // The query object is built once here and re-run by every emission; it goes back to the pool
    // only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"RepairUploadData"}, new Callable<List<RepairUploadData>>() {
      @Override
      public List<RepairUploadData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per query rather than once per row;
          // getColumnIndexOrThrow throws if a column is absent from the result.
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignerName = CursorUtil.getColumnIndexOrThrow(_cursor, "signerName");
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          // The list is presized to the row count of the result.
          final List<RepairUploadData> _result = new ArrayList<RepairUploadData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RepairUploadData _item;
            final String _tmpSignature;
            // Each text column is checked for NULL first, so a stored NULL comes back as null in
            // the object.
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final String _tmpSignerName;
            if (_cursor.isNull(_cursorIndexOfSignerName)) {
              _tmpSignerName = null;
            } else {
              _tmpSignerName = _cursor.getString(_cursorIndexOfSignerName);
            }
            final int _tmpReportId;
            _tmpReportId = _cursor.getInt(_cursorIndexOfReportId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            _item = new RepairUploadData(_tmpSignature,_tmpSignerName,_tmpReportId,_tmpTimestamp,_tmpComment);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      // Returns the pooled query to the pool only when the callable is garbage collected, because
      // the Flowable may run the same query many times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Uses the same row mapping as all, but keeps only rows whose reportId is zero or greater. A row
  // with reportId -1 is left out; one with reportId 0 is included.
  @Override
  public Flowable<List<RepairUploadData>> repairsForUploadedReports() {
    final String _sql = "SELECT * FROM RepairUploadData WHERE reportId >= 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"RepairUploadData"}, new Callable<List<RepairUploadData>>() {
      @Override
      public List<RepairUploadData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignerName = CursorUtil.getColumnIndexOrThrow(_cursor, "signerName");
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final List<RepairUploadData> _result = new ArrayList<RepairUploadData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RepairUploadData _item;
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final String _tmpSignerName;
            if (_cursor.isNull(_cursorIndexOfSignerName)) {
              _tmpSignerName = null;
            } else {
              _tmpSignerName = _cursor.getString(_cursorIndexOfSignerName);
            }
            final int _tmpReportId;
            _tmpReportId = _cursor.getInt(_cursorIndexOfReportId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            _item = new RepairUploadData(_tmpSignature,_tmpSignerName,_tmpReportId,_tmpTimestamp,_tmpComment);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the query once per subscription and, unlike the Flowable reads, does not watch the table.
  // With no matching row, the callable returns null, which Maybe.fromCallable turns into
  // completion without a value. With several matches, only the first row is mapped.
  @Override
  public Maybe<RepairUploadData> repairWithIdMaybe(final int rId) {
    final String _sql = "SELECT * FROM RepairUploadData WHERE reportId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // rId is bound once, when the method is called; every later subscription re-runs the query
    // with that same value.
    _statement.bindLong(_argIndex, rId);
    return Maybe.fromCallable(new Callable<RepairUploadData>() {
      @Override
      public RepairUploadData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignerName = CursorUtil.getColumnIndexOrThrow(_cursor, "signerName");
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final RepairUploadData _result;
          if(_cursor.moveToFirst()) {
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final String _tmpSignerName;
            if (_cursor.isNull(_cursorIndexOfSignerName)) {
              _tmpSignerName = null;
            } else {
              _tmpSignerName = _cursor.getString(_cursorIndexOfSignerName);
            }
            final int _tmpReportId;
            _tmpReportId = _cursor.getInt(_cursorIndexOfReportId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            _result = new RepairUploadData(_tmpSignature,_tmpSignerName,_tmpReportId,_tmpTimestamp,_tmpComment);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Uses the same filter as repairWithIdMaybe, but as a live list: it returns every matching row,
  // emits an empty list when nothing matches and re-emits after each change to the table.
  @Override
  public Flowable<List<RepairUploadData>> repairWithIdFlowableList(final int rId) {
    final String _sql = "SELECT * FROM RepairUploadData WHERE reportId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rId);
    return RxRoom.createFlowable(__db, false, new String[]{"RepairUploadData"}, new Callable<List<RepairUploadData>>() {
      @Override
      public List<RepairUploadData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfSignerName = CursorUtil.getColumnIndexOrThrow(_cursor, "signerName");
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final List<RepairUploadData> _result = new ArrayList<RepairUploadData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RepairUploadData _item;
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final String _tmpSignerName;
            if (_cursor.isNull(_cursorIndexOfSignerName)) {
              _tmpSignerName = null;
            } else {
              _tmpSignerName = _cursor.getString(_cursorIndexOfSignerName);
            }
            final int _tmpReportId;
            _tmpReportId = _cursor.getInt(_cursorIndexOfReportId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            _item = new RepairUploadData(_tmpSignature,_tmpSignerName,_tmpReportId,_tmpTimestamp,_tmpComment);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because every column maps directly to a String, int or long, so no type converter is
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
