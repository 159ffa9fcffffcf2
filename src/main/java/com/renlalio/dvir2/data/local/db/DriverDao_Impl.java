/*
 * Reads and writes DriverData rows in a Room database. Three insertion adapters bind the same
 * eleven columns and differ only in their conflict clause (replace, abort, ignore); one adapter
 * deletes by id, and a shared UPDATE statement overwrites the dealer-name column. Each write opens
 * a transaction and marks it successful before the finally block ends it, so an exception leaves
 * nothing written. driver() wraps a one-row query in a Flowable that Room runs again whenever
 * DriverData changes, reading the cursor columns back by name.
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

import com.renlalio.dvir2.data.models.login.DriverData;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDao_Impl implements DriverDao {
  // Database that runs every statement and transaction below; the adapters and the shared
  // statement are also built on it.
  private final RoomDatabase __db;

  // Adapter behind the replace-on-conflict methods: a row that conflicts on a constraint is
  // replaced by the new values.
  private final EntityInsertionAdapter<DriverData> __insertionAdapterOfDriverData;

  // Adapter behind the abort-on-conflict methods: a constraint conflict aborts the statement and
  // the insert call throws.
  private final EntityInsertionAdapter<DriverData> __insertionAdapterOfDriverData_1;

  // Adapter behind the ignore-on-conflict methods: a conflicting row is skipped silently and the
  // existing row stays as it was.
  private final EntityInsertionAdapter<DriverData> __insertionAdapterOfDriverData_2;

  private final EntityDeletionOrUpdateAdapter<DriverData> __deletionAdapterOfDriverData;

  // Reused across updateLocation calls; each use must pair acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocation;

  public DriverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDriverData = new EntityInsertionAdapter<DriverData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DriverData` (`driverId`,`driverName`,`driverCurrentDealerName`,`driverIsActive`,`acceptedDisclaimer`,`breakStart`,`eligible`,`eligibleUntil`,`shiftStart`,`hasCompletedDVIR`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverData value) {
        // Parameter indices 1 to 11 follow the column list in the query text, so reordering one
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getDriverId());
        // Nullable strings are bound as SQL NULL, because bindString rejects null.
        if (value.getDriverName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDriverName());
        }
        if (value.getDriverCurrentDealerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriverCurrentDealerName());
        }
        // Non-null booleans are stored as integers; for example, driverIsActive true binds 1 and
        // false binds 0.
        final int _tmp;
        _tmp = value.getDriverIsActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAcceptedDisclaimer() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Nullable Long fields bind NULL when absent, not 0, so "unset" remains distinguishable
        // from a stored zero.
        if (value.getBreakStart() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBreakStart());
        }
        // eligible is a nullable Boolean and keeps three states: null stays NULL, true becomes 1,
        // false becomes 0.
        final Integer _tmp_2;
        if (value.getEligible() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEligible() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        if (value.getEligibleUntil() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getEligibleUntil());
        }
        if (value.getShiftStart() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getShiftStart());
        }
        final int _tmp_3;
        _tmp_3 = value.getHasCompletedDVIR() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        // id is always bound from the object, so the caller's id value is written as it stands.
        stmt.bindLong(11, value.getId());
      }
    };
    // Binds exactly like the replace adapter; only the OR ABORT clause differs.
    this.__insertionAdapterOfDriverData_1 = new EntityInsertionAdapter<DriverData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DriverData` (`driverId`,`driverName`,`driverCurrentDealerName`,`driverIsActive`,`acceptedDisclaimer`,`breakStart`,`eligible`,`eligibleUntil`,`shiftStart`,`hasCompletedDVIR`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverData value) {
        stmt.bindLong(1, value.getDriverId());
        if (value.getDriverName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDriverName());
        }
        if (value.getDriverCurrentDealerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriverCurrentDealerName());
        }
        final int _tmp;
        _tmp = value.getDriverIsActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAcceptedDisclaimer() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getBreakStart() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBreakStart());
        }
        final Integer _tmp_2;
        if (value.getEligible() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEligible() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        if (value.getEligibleUntil() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getEligibleUntil());
        }
        if (value.getShiftStart() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getShiftStart());
        }
        final int _tmp_3;
        _tmp_3 = value.getHasCompletedDVIR() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        stmt.bindLong(11, value.getId());
      }
    };
    // Binds exactly like the replace adapter; only the OR IGNORE clause differs.
    this.__insertionAdapterOfDriverData_2 = new EntityInsertionAdapter<DriverData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DriverData` (`driverId`,`driverName`,`driverCurrentDealerName`,`driverIsActive`,`acceptedDisclaimer`,`breakStart`,`eligible`,`eligibleUntil`,`shiftStart`,`hasCompletedDVIR`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverData value) {
        stmt.bindLong(1, value.getDriverId());
        if (value.getDriverName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDriverName());
        }
        if (value.getDriverCurrentDealerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriverCurrentDealerName());
        }
        final int _tmp;
        _tmp = value.getDriverIsActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAcceptedDisclaimer() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getBreakStart() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBreakStart());
        }
        final Integer _tmp_2;
        if (value.getEligible() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEligible() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        if (value.getEligibleUntil() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getEligibleUntil());
        }
        if (value.getShiftStart() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getShiftStart());
        }
        final int _tmp_3;
        _tmp_3 = value.getHasCompletedDVIR() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        stmt.bindLong(11, value.getId());
      }
    };
    // Matches only on id, so the other fields of the passed object play no part in which row is
    // deleted.
    this.__deletionAdapterOfDriverData = new EntityDeletionOrUpdateAdapter<DriverData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DriverData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfUpdateLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so the UPDATE sets driverCurrentDealerName on every row in
        // DriverData.
        final String _query = "UPDATE DriverData SET driverCurrentDealerName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertReplaceOnConflict(final DriverData item) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAbortOnConflict(final DriverData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverData_1.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIgnoreOnConflict(final DriverData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverData_2.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes through one transaction, so a failure on any item undoes the items already
  // written in this call.
  @Override
  public void insertAllReplaceOnConflict(final List<? extends DriverData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Conflicting items are skipped one by one while the others commit together.
  @Override
  public void insertAllIgnoreOnConflict(final List<? extends DriverData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverData_2.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The first conflicting item throws, which rolls back every item of this call, including those
  // before it.
  @Override
  public void insertAllAbortOnConflict(final List<? extends DriverData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverData_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DriverData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; an id with no matching row deletes nothing and
      // does not throw.
      __deletionAdapterOfDriverData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLocation(final String location) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and is released in finally after it
    // closes, so it goes back to the shared slot even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocation.acquire();
    int _argIndex = 1;
    // A null location sets the dealer name to NULL on all rows.
    if (location == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, location);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocation.release(_stmt);
    }
  }

  @Override
  public Flowable<DriverData> driver() {
    // At most one row is emitted. With no ORDER BY, SQLite decides which row comes first if the
    // table holds several.
    final String _sql = "SELECT * FROM DriverData LIMIT 1";
    // Acquired once per driver() call and reused every time the Flowable re-runs the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the Callable again after each write that touches DriverData; false means the
    // read is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"DriverData"}, new Callable<DriverData>() {
      @Override
      public DriverData call() throws Exception {
        // The final argument, null, means no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by column name, so they do not depend on the column order of
          // SELECT *. A missing column throws IllegalArgumentException.
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
          final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
          final int _cursorIndexOfDriverCurrentDealerName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverCurrentDealerName");
          final int _cursorIndexOfDriverIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "driverIsActive");
          final int _cursorIndexOfAcceptedDisclaimer = CursorUtil.getColumnIndexOrThrow(_cursor, "acceptedDisclaimer");
          final int _cursorIndexOfBreakStart = CursorUtil.getColumnIndexOrThrow(_cursor, "breakStart");
          final int _cursorIndexOfEligible = CursorUtil.getColumnIndexOrThrow(_cursor, "eligible");
          final int _cursorIndexOfEligibleUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "eligibleUntil");
          final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
          final int _cursorIndexOfHasCompletedDVIR = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCompletedDVIR");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final DriverData _result;
          // An empty table leaves _result null.
          if (_cursor.moveToFirst()) {
            final int _tmpDriverId;
            // Read without a null check because the constructor takes a primitive int.
            _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
            final String _tmpDriverName;
            if (_cursor.isNull(_cursorIndexOfDriverName)) {
              _tmpDriverName = null;
            } else {
              _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
            }
            final String _tmpDriverCurrentDealerName;
            if (_cursor.isNull(_cursorIndexOfDriverCurrentDealerName)) {
              _tmpDriverCurrentDealerName = null;
            } else {
              _tmpDriverCurrentDealerName = _cursor.getString(_cursorIndexOfDriverCurrentDealerName);
            }
            final boolean _tmpDriverIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDriverIsActive);
            // Any non-zero integer reads back as true, the reverse of the 1/0 written by the
            // adapters.
            _tmpDriverIsActive = _tmp != 0;
            final boolean _tmpAcceptedDisclaimer;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAcceptedDisclaimer);
            _tmpAcceptedDisclaimer = _tmp_1 != 0;
            final Long _tmpBreakStart;
            if (_cursor.isNull(_cursorIndexOfBreakStart)) {
              _tmpBreakStart = null;
            } else {
              _tmpBreakStart = _cursor.getLong(_cursorIndexOfBreakStart);
            }
            final Boolean _tmpEligible;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEligible)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfEligible);
            }
            // Null stays null, so all three eligible states survive a write and read; for example,
            // a stored 0 reads back as false, not null.
            _tmpEligible = _tmp_2 == null ? null : _tmp_2 != 0;
            final Long _tmpEligibleUntil;
            if (_cursor.isNull(_cursorIndexOfEligibleUntil)) {
              _tmpEligibleUntil = null;
            } else {
              _tmpEligibleUntil = _cursor.getLong(_cursorIndexOfEligibleUntil);
            }
            final Long _tmpShiftStart;
            if (_cursor.isNull(_cursorIndexOfShiftStart)) {
              _tmpShiftStart = null;
            } else {
              _tmpShiftStart = _cursor.getLong(_cursorIndexOfShiftStart);
            }
            final boolean _tmpHasCompletedDVIR;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasCompletedDVIR);
            _tmpHasCompletedDVIR = _tmp_3 != 0;
            // id is not a constructor parameter, so it is set afterwards from its own column.
            _result = new DriverData(_tmpDriverId,_tmpDriverName,_tmpDriverCurrentDealerName,_tmpDriverIsActive,_tmpAcceptedDisclaimer,_tmpBreakStart,_tmpEligible,_tmpEligibleUntil,_tmpShiftStart,_tmpHasCompletedDVIR);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so a failed read does not leak the cursor; the query object itself
          // is kept for later re-runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query object is released only when this Callable is finalized, which keeps it
        // alive for as long as the Flowable may query again.
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps directly to an int, a String or a boxed Long
  // or Boolean, so no converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
