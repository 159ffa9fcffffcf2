/*
 * Stores SignatureData rows (signature text, a report id and a driver flag) in the SignatureData
 * table and reads one back by report id and flag. Writes go through three insert adapters that
 * bind the same three columns and differ only in conflict clause, a delete adapter that matches
 * reportId together with the flag, and one reusable UPDATE that moves rows from one reportId to
 * another. Each write runs in its own transaction, which commits only when no exception occurred.
 * The flag is stored as the integer 1 or 0 and is read back as true for any non-zero value.
 */
package com.renlalio.dvir2.data.local.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renlalio.dvir2.data.models.SignatureData;

import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SignatureDao_Impl implements SignatureDao {
  private final RoomDatabase __db;
  // Insert adapter with OR REPLACE; _1 below uses OR ABORT and _2 uses OR IGNORE, with identical
  // bindings.
  private final EntityInsertionAdapter<SignatureData> __insertionAdapterOfSignatureData;

  private final EntityInsertionAdapter<SignatureData> __insertionAdapterOfSignatureData_1;

  private final EntityInsertionAdapter<SignatureData> __insertionAdapterOfSignatureData_2;

  private final EntityDeletionOrUpdateAdapter<SignatureData> __deletionAdapterOfSignatureData;

  // A single compiled UPDATE shared across updateReportId calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateReportId;

  public SignatureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignatureData = new EntityInsertionAdapter<SignatureData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SignatureData` (`signature`,`reportId`,`driverSignature`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignatureData value) {
        if (value.getSignature() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignature());
        }
        stmt.bindLong(2, value.getReportId());
        final int _tmp;
        // The flag is stored as 1 for true and 0 for false; the delete and select statements
        // convert it the same way, so the stored and compared values match.
        _tmp = value.getDriverSignature() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfSignatureData_1 = new EntityInsertionAdapter<SignatureData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `SignatureData` (`signature`,`reportId`,`driverSignature`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignatureData value) {
        if (value.getSignature() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignature());
        }
        stmt.bindLong(2, value.getReportId());
        final int _tmp;
        _tmp = value.getDriverSignature() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfSignatureData_2 = new EntityInsertionAdapter<SignatureData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `SignatureData` (`signature`,`reportId`,`driverSignature`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignatureData value) {
        if (value.getSignature() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignature());
        }
        stmt.bindLong(2, value.getReportId());
        final int _tmp;
        _tmp = value.getDriverSignature() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfSignatureData = new EntityDeletionOrUpdateAdapter<SignatureData>(__db) {
      @Override
      public String createQuery() {
        // reportId and driverSignature must both match, and the signature text plays no part. For
        // example, deleting an item with reportId 7 and flag true binds 7 and 1, leaving a row
        // with reportId 7 and flag false untouched.
        return "DELETE FROM `SignatureData` WHERE `reportId` = ? AND `driverSignature` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignatureData value) {
        stmt.bindLong(1, value.getReportId());
        final int _tmp;
        _tmp = value.getDriverSignature() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__preparedStmtOfUpdateReportId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SignatureData SET reportId = ? WHERE reportId == ?";
        return _query;
      }
    };
  }

  @Override
  public void insertReplaceOnConflict(final SignatureData item) {
    __db.assertNotSuspendingTransaction();
    // Commits only if the insert returns; an exception leaves setTransactionSuccessful unreached,
    // and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignatureData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAbortOnConflict(final SignatureData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignatureData_1.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIgnoreOnConflict(final SignatureData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignatureData_2.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllReplaceOnConflict(final List<? extends SignatureData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignatureData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllIgnoreOnConflict(final List<? extends SignatureData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSignatureData_2.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllAbortOnConflict(final List<? extends SignatureData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The first conflict throws and rolls back every item of the list inserted before it in this
      // transaction.
      __insertionAdapterOfSignatureData_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SignatureData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSignatureData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves all rows with reportId prev to newVal inside a transaction; unlike the repair variant,
  // the count of changed rows is discarded, so callers can't tell whether any row matched.
  @Override
  public void updateReportId(final int prev, final int newVal) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportId.acquire();
    int _argIndex = 1;
    // newVal goes to the SET placeholder and prev to the WHERE placeholder; reversing them would
    // move rows the other way.
    _stmt.bindLong(_argIndex, newVal);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, prev);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReportId.release(_stmt);
    }
  }

  // Binds rId and the flag (1 or 0) once, when called; the Maybe runs the query on each
  // subscription. It completes without a value when no row matches and maps only the first row
  // when several match.
  @Override
  public Maybe<SignatureData> signatureForReportId(final int rId, final boolean isDriver) {
    final String _sql = "SELECT * FROM SignatureData WHERE reportId == ? AND driverSignature == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rId);
    _argIndex = 2;
    final int _tmp;
    _tmp = isDriver ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return Maybe.fromCallable(new Callable<SignatureData>() {
      @Override
      public SignatureData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportId");
          final int _cursorIndexOfDriverSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "driverSignature");
          final SignatureData _result;
          if(_cursor.moveToFirst()) {
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final int _tmpReportId;
            _tmpReportId = _cursor.getInt(_cursorIndexOfReportId);
            final boolean _tmpDriverSignature;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDriverSignature);
            // Any non-zero stored value becomes true, not only 1.
            _tmpDriverSignature = _tmp != 0;
            _result = new SignatureData(_tmpSignature,_tmpReportId,_tmpDriverSignature);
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
        // Returns the pooled query when the callable is garbage collected.
        _statement.release();
      }
    });
  }

  // Empty because the boolean flag is converted inline to and from 0 and 1, so no type converter
  // is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
