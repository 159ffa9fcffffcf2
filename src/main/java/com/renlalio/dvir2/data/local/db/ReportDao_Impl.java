/*
 * Maps ReportData objects to rows of the ReportData SQLite table and back, through Room. The
 * constructor builds one insertion adapter per conflict rule, a delete-by-entity adapter and four
 * shared statements, all bound to the same RoomDatabase. Each write method runs inside its own
 * transaction on that database, so a method's work either commits whole or rolls back. The three
 * read methods return Flowables that rerun their query whenever the ReportData table changes. The
 * same DatabaseTypeConverters instance turns the inspection category list into a single text
 * column on writes and back into a list on reads.
 */
package com.renlalio.dvir2.data.local.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renlalio.dvir2.data.models.reports.ReportCategoryData;
import com.renlalio.dvir2.data.models.reports.ReportData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportDao_Impl implements ReportDao {
  // Every adapter and statement below is bound to this database, and each DAO method begins and
  // ends its transaction on it, so a write from here joins any transaction the caller already has
  // open on this thread.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE; a row that breaks a uniqueness rule is removed and the new
  // values take its place.
  private final EntityInsertionAdapter<ReportData> __insertionAdapterOfReportData;

  // Writes with INSERT OR ABORT; a constraint conflict throws, and the calling method's
  // transaction is then rolled back.
  private final EntityInsertionAdapter<ReportData> __insertionAdapterOfReportData_1;

  // Writes with INSERT OR IGNORE; a conflicting row is skipped without an error, and the existing
  // row stays as it was.
  private final EntityInsertionAdapter<ReportData> __insertionAdapterOfReportData_2;

  // Deletes by matching only the entity's id, so the other field values of the passed object play
  // no part.
  private final EntityDeletionOrUpdateAdapter<ReportData> __deletionAdapterOfReportData;

  // Converts the inspectionCategories list to text in bind and back to a list in the read
  // callables, so both directions go through one instance.
  private final DatabaseTypeConverters __databaseTypeConverters = new DatabaseTypeConverters();

  // One compiled DELETE keyed on id, reused through acquire and release instead of compiling it on
  // every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReportWithId;

  // Compiled UPDATE that moves a row from one id to another; the new id is placeholder 1 and the
  // old id is placeholder 2.
  private final SharedSQLiteStatement __preparedStmtOfUpdateId;

  // Compiled UPDATE that fills in the repair fields of one row, found by id, and marks it signed
  // by the technician.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFromRepairs;

  // Compiled DELETE with no WHERE clause, which empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the adapters and statement holders; none of their SQL is compiled until the first
  // acquire or insert needs it.
  public ReportDao_Impl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportData = new EntityInsertionAdapter<ReportData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The twelve columns line up with placeholders 1 to 12 in this order, and bind below has
        // to use the same indexes; for example, vehicleId is the third column and so goes to index
        // 3.
        return "INSERT OR REPLACE INTO `ReportData` (`descriptionTag`,`inspectionCategories`,`vehicleId`,`date`,`id`,`secondsToComplete`,`driverName`,`driverSigned`,`technicianName`,`technicianSigned`,`repairDate`,`repairComments`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReportData entity) {
        // Nullable text fields bind SQL NULL when absent, because binding a null String would
        // throw instead of storing NULL.
        if (entity.getDescriptionTag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescriptionTag());
        }
        // The category list is stored as one text value; when the converter returns null, the
        // column gets NULL rather than a string.
        final String _tmp = __databaseTypeConverters.reportCategoryToString(entity.getInspectionCategories());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // vehicleId, date and id are primitives and are always bound, so they can never be stored
        // as NULL from this path.
        statement.bindLong(3, entity.getVehicleId());
        statement.bindLong(4, entity.getDate());
        statement.bindLong(5, entity.getId());
        // secondsToComplete is a boxed Integer, so null is stored as NULL; it is unboxed only on
        // the else path.
        if (entity.getSecondsToComplete() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getSecondsToComplete());
        }
        if (entity.getDriverName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDriverName());
        }
        // Booleans are stored as integers, 1 for true and 0 for false, and the reader maps them
        // back with a nonzero test.
        final int _tmp_1 = entity.getDriverSigned() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        if (entity.getTechnicianName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getTechnicianName());
        }
        final int _tmp_2 = entity.getTechnicianSigned() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        // repairDate is a boxed Long here, unlike the primitive long taken by updateFromRepairs.
        if (entity.getRepairDate() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getRepairDate());
        }
        if (entity.getRepairComments() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getRepairComments());
        }
      }
    };
    this.__insertionAdapterOfReportData_1 = new EntityInsertionAdapter<ReportData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same SQL and binding as the REPLACE adapter except for the conflict clause, which here
        // makes a duplicate raise an exception instead of overwriting.
        return "INSERT OR ABORT INTO `ReportData` (`descriptionTag`,`inspectionCategories`,`vehicleId`,`date`,`id`,`secondsToComplete`,`driverName`,`driverSigned`,`technicianName`,`technicianSigned`,`repairDate`,`repairComments`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReportData entity) {
        if (entity.getDescriptionTag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescriptionTag());
        }
        final String _tmp = __databaseTypeConverters.reportCategoryToString(entity.getInspectionCategories());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        statement.bindLong(3, entity.getVehicleId());
        statement.bindLong(4, entity.getDate());
        statement.bindLong(5, entity.getId());
        if (entity.getSecondsToComplete() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getSecondsToComplete());
        }
        if (entity.getDriverName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDriverName());
        }
        final int _tmp_1 = entity.getDriverSigned() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        if (entity.getTechnicianName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getTechnicianName());
        }
        final int _tmp_2 = entity.getTechnicianSigned() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        if (entity.getRepairDate() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getRepairDate());
        }
        if (entity.getRepairComments() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getRepairComments());
        }
      }
    };
    this.__insertionAdapterOfReportData_2 = new EntityInsertionAdapter<ReportData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR IGNORE, an insert that conflicts leaves the table unchanged and raises no error,
        // so the caller cannot tell from this method whether the row was written.
        return "INSERT OR IGNORE INTO `ReportData` (`descriptionTag`,`inspectionCategories`,`vehicleId`,`date`,`id`,`secondsToComplete`,`driverName`,`driverSigned`,`technicianName`,`technicianSigned`,`repairDate`,`repairComments`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReportData entity) {
        if (entity.getDescriptionTag() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDescriptionTag());
        }
        final String _tmp = __databaseTypeConverters.reportCategoryToString(entity.getInspectionCategories());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        statement.bindLong(3, entity.getVehicleId());
        statement.bindLong(4, entity.getDate());
        statement.bindLong(5, entity.getId());
        if (entity.getSecondsToComplete() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getSecondsToComplete());
        }
        if (entity.getDriverName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDriverName());
        }
        final int _tmp_1 = entity.getDriverSigned() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        if (entity.getTechnicianName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getTechnicianName());
        }
        final int _tmp_2 = entity.getTechnicianSigned() ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        if (entity.getRepairDate() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getRepairDate());
        }
        if (entity.getRepairComments() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getRepairComments());
        }
      }
    };
    // Room's update-or-delete adapter binds each entity and runs this statement; a report whose id
    // has no row deletes nothing and raises no error.
    this.__deletionAdapterOfReportData = new EntityDeletionOrUpdateAdapter<ReportData>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `ReportData` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReportData entity) {
        // Only the id is bound, matching the single placeholder in the DELETE.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteReportWithId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on id only; a call with an id that has no row simply affects zero rows.
        final String _query = "DELETE FROM ReportData WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The SET value comes first in the SQL, so the new id must be bound at index 1 and the old
        // id at index 2.
        final String _query = "UPDATE ReportData SET id = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFromRepairs = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // technicianSigned is always set to 1 here, whatever its previous value; the other three
        // values and the id are bound by updateFromRepairs.
        final String _query = "UPDATE ReportData SET technicianSigned = 1,technicianName = ?,repairDate = ?,repairComments = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With no WHERE clause every row is removed, including rows with negative ids that
        // reportsPendingUpload would return.
        final String _query = "DELETE FROM ReportData";
        return _query;
      }
    };
  }

  // Opens a transaction, inserts one row with the REPLACE rule and commits; if insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back.
  @Override
  public void insertReplaceOnConflict(final ReportData reportData) {
    // Room's guard that this blocking call is not being made from inside a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportData.insert(reportData);
      // Must run before endTransaction in the finally block, or the insert is rolled back even
      // though it succeeded.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A duplicate makes insert throw, so the exception reaches the caller after endTransaction has
  // rolled the transaction back.
  @Override
  public void insertAbortOnConflict(final ReportData reportData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportData_1.insert(reportData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Commits even when the row was skipped, because the IGNORE rule never throws on a conflict.
  @Override
  public void insertIgnoreOnConflict(final ReportData reportData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportData_2.insert(reportData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so a failure partway leaves none of the list's rows
  // committed; an empty list commits nothing.
  @Override
  public void insertAllReplaceOnConflict(final List<? extends ReportData> reportData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportData.insert(reportData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rows that conflict are skipped one by one while the rest are inserted, all in one commit.
  @Override
  public void insertAllIgnoreOnConflict(final List<? extends ReportData> reportData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportData_2.insert(reportData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All-or-nothing: with five reports where the third conflicts, the exception comes before
  // setTransactionSuccessful, so the first two inserted rows are rolled back as well.
  @Override
  public void insertAllAbortOnConflict(final List<? extends ReportData> reportData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReportData_1.insert(reportData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id matches the given report, inside its own transaction.
  @Override
  public void delete(final ReportData reportData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReportData.handle(reportData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportWithId(final int id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; release in the finally block returns it so
    // later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReportWithId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // The argument is bound before the transaction begins; only the execution itself runs inside
    // the transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is returned whether the delete succeeded or
      // threw.
      __preparedStmtOfDeleteReportWithId.release(_stmt);
    }
  }

  // Moves a row to a new id; for example updateId(-5, 42) runs SET id = 42 WHERE id == -5, which
  // also drops that row out of reportsPendingUpload.
  @Override
  public void updateId(final int tempId, final int newId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateId.acquire();
    int _argIndex = 1;
    // newId goes first because it fills the SET placeholder.
    _stmt.bindLong(_argIndex, newId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, tempId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateId.release(_stmt);
    }
  }

  // Records a repair on the row with the given id: it sets the technician name, repair date and
  // comments and marks the row as signed by the technician, in one transaction.
  @Override
  public void updateFromRepairs(final int id, final String techName, final long repairDate,
      final String repairComments) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFromRepairs.acquire();
    int _argIndex = 1;
    // Null name or comments are bound as SQL NULL rather than rejected, so a repair can be saved
    // without either.
    if (techName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, techName);
    }
    _argIndex = 2;
    // repairDate is a primitive long here, so this path always stores a value and never NULL.
    _stmt.bindLong(_argIndex, repairDate);
    _argIndex = 3;
    if (repairComments == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, repairComments);
    }
    _argIndex = 4;
    // The id fills the fourth placeholder, the one in the WHERE clause.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFromRepairs.release(_stmt);
    }
  }

  // Empties the table in one transaction; any Flowable returned by the read methods then reruns
  // and emits its now-empty result.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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

  // The returned Flowable emits this vehicle's reports, newest first, and emits again after any
  // write to ReportData; dates 300, 100 and 200, for example, come out as 300, 200, 100.
  @Override
  public Flowable<List<ReportData>> reportsForVehicleIdByMostRecent(final int vehicleId) {
    final String _sql = "SELECT * FROM ReportData WHERE vehicleId == ? ORDER BY date DESC";
    // Takes a pooled query object sized for one argument; it is bound once here and reused on
    // every rerun, so vehicleId is fixed for the Flowable's whole life.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vehicleId);
    // Passing ReportData as the observed table makes RxRoom rerun the callable after writes to
    // that table; false means each read does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"ReportData"}, new Callable<List<ReportData>>() {
      @Override
      public List<ReportData> call() throws Exception {
        // Runs the bound query; the cursor has to be closed, which the finally block does even
        // when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than once per row; a
          // missing column throws before any row is read.
          final int _cursorIndexOfDescriptionTag = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionTag");
          final int _cursorIndexOfInspectionCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionCategories");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSecondsToComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsToComplete");
          final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
          final int _cursorIndexOfDriverSigned = CursorUtil.getColumnIndexOrThrow(_cursor, "driverSigned");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "technicianName");
          final int _cursorIndexOfTechnicianSigned = CursorUtil.getColumnIndexOrThrow(_cursor, "technicianSigned");
          final int _cursorIndexOfRepairDate = CursorUtil.getColumnIndexOrThrow(_cursor, "repairDate");
          final int _cursorIndexOfRepairComments = CursorUtil.getColumnIndexOrThrow(_cursor, "repairComments");
          // Sized from the row count; when no row matches, an empty list is returned rather than
          // null.
          final List<ReportData> _result = new ArrayList<ReportData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReportData _item;
            final String _tmpDescriptionTag;
            if (_cursor.isNull(_cursorIndexOfDescriptionTag)) {
              _tmpDescriptionTag = null;
            } else {
              _tmpDescriptionTag = _cursor.getString(_cursorIndexOfDescriptionTag);
            }
            final List<ReportCategoryData> _tmpInspectionCategories;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfInspectionCategories)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfInspectionCategories);
            }
            // The converter is called even when the column is NULL, so it decides what a missing
            // category list becomes.
            _tmpInspectionCategories = __databaseTypeConverters.reportCategoryFromString(_tmp);
            final int _tmpVehicleId;
            _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Integer _tmpSecondsToComplete;
            if (_cursor.isNull(_cursorIndexOfSecondsToComplete)) {
              _tmpSecondsToComplete = null;
            } else {
              _tmpSecondsToComplete = _cursor.getInt(_cursorIndexOfSecondsToComplete);
            }
            final String _tmpDriverName;
            if (_cursor.isNull(_cursorIndexOfDriverName)) {
              _tmpDriverName = null;
            } else {
              _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
            }
            final boolean _tmpDriverSigned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDriverSigned);
            // Any nonzero value counts as true, so a stored 2 would read back as true, just as 1
            // does.
            _tmpDriverSigned = _tmp_1 != 0;
            final String _tmpTechnicianName;
            if (_cursor.isNull(_cursorIndexOfTechnicianName)) {
              _tmpTechnicianName = null;
            } else {
              _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            }
            final boolean _tmpTechnicianSigned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTechnicianSigned);
            _tmpTechnicianSigned = _tmp_2 != 0;
            final Long _tmpRepairDate;
            if (_cursor.isNull(_cursorIndexOfRepairDate)) {
              _tmpRepairDate = null;
            } else {
              _tmpRepairDate = _cursor.getLong(_cursorIndexOfRepairDate);
            }
            final String _tmpRepairComments;
            if (_cursor.isNull(_cursorIndexOfRepairComments)) {
              _tmpRepairComments = null;
            } else {
              _tmpRepairComments = _cursor.getString(_cursorIndexOfRepairComments);
            }
            // Arguments follow the entity's constructor order, which differs from the cursor's
            // column order only by name and must stay aligned with it.
            _item = new ReportData(_tmpDescriptionTag,_tmpInspectionCategories,_tmpVehicleId,_tmpDate,_tmpId,_tmpSecondsToComplete,_tmpDriverName,_tmpDriverSigned,_tmpTechnicianName,_tmpTechnicianSigned,_tmpRepairDate,_tmpRepairComments);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing here frees the cursor on both the normal and the exception path.
          _cursor.close();
        }
      }

      // Returns the pooled query object to Room's pool once the callable is garbage collected,
      // because the statement is reused across reruns and cannot be released after a single run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the report with this id, and emits again after any write to ReportData.
  @Override
  public Flowable<ReportData> reportWithId(final int id) {
    // LIMIT 1 stops the read after the first match, so only one row is mapped even if several rows
    // share the id.
    final String _sql = "SELECT * FROM ReportData WHERE id == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[] {"ReportData"}, new Callable<ReportData>() {
      @Override
      public ReportData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDescriptionTag = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionTag");
          final int _cursorIndexOfInspectionCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionCategories");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSecondsToComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsToComplete");
          final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
          final int _cursorIndexOfDriverSigned = CursorUtil.getColumnIndexOrThrow(_cursor, "driverSigned");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "technicianName");
          final int _cursorIndexOfTechnicianSigned = CursorUtil.getColumnIndexOrThrow(_cursor, "technicianSigned");
          final int _cursorIndexOfRepairDate = CursorUtil.getColumnIndexOrThrow(_cursor, "repairDate");
          final int _cursorIndexOfRepairComments = CursorUtil.getColumnIndexOrThrow(_cursor, "repairComments");
          final ReportData _result;
          // Only the first row is mapped; when the cursor is empty, control goes to the null
          // branch.
          if (_cursor.moveToFirst()) {
            final String _tmpDescriptionTag;
            if (_cursor.isNull(_cursorIndexOfDescriptionTag)) {
              _tmpDescriptionTag = null;
            } else {
              _tmpDescriptionTag = _cursor.getString(_cursorIndexOfDescriptionTag);
            }
            final List<ReportCategoryData> _tmpInspectionCategories;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfInspectionCategories)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfInspectionCategories);
            }
            _tmpInspectionCategories = __databaseTypeConverters.reportCategoryFromString(_tmp);
            final int _tmpVehicleId;
            _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Integer _tmpSecondsToComplete;
            if (_cursor.isNull(_cursorIndexOfSecondsToComplete)) {
              _tmpSecondsToComplete = null;
            } else {
              _tmpSecondsToComplete = _cursor.getInt(_cursorIndexOfSecondsToComplete);
            }
            final String _tmpDriverName;
            if (_cursor.isNull(_cursorIndexOfDriverName)) {
              _tmpDriverName = null;
            } else {
              _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
            }
            final boolean _tmpDriverSigned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDriverSigned);
            _tmpDriverSigned = _tmp_1 != 0;
            final String _tmpTechnicianName;
            if (_cursor.isNull(_cursorIndexOfTechnicianName)) {
              _tmpTechnicianName = null;
            } else {
              _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            }
            final boolean _tmpTechnicianSigned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTechnicianSigned);
            _tmpTechnicianSigned = _tmp_2 != 0;
            final Long _tmpRepairDate;
            if (_cursor.isNull(_cursorIndexOfRepairDate)) {
              _tmpRepairDate = null;
            } else {
              _tmpRepairDate = _cursor.getLong(_cursorIndexOfRepairDate);
            }
            final String _tmpRepairComments;
            if (_cursor.isNull(_cursorIndexOfRepairComments)) {
              _tmpRepairComments = null;
            } else {
              _tmpRepairComments = _cursor.getString(_cursorIndexOfRepairComments);
            }
            _result = new ReportData(_tmpDescriptionTag,_tmpInspectionCategories,_tmpVehicleId,_tmpDate,_tmpId,_tmpSecondsToComplete,_tmpDriverName,_tmpDriverSigned,_tmpTechnicianName,_tmpTechnicianSigned,_tmpRepairDate,_tmpRepairComments);
          } else {
            // No matching row gives null; RxRoom wraps the callable in a Maybe, so this produces
            // no emission rather than a null item.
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

  // Selects every row with a negative id; updateId moving a row to a non-negative id removes it
  // from this result on the next emission.
  @Override
  public Flowable<List<ReportData>> reportsPendingUpload() {
    final String _sql = "SELECT * FROM ReportData WHERE id < 0";
    // No placeholders, so the pooled query is taken with zero arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[] {"ReportData"}, new Callable<List<ReportData>>() {
      @Override
      public List<ReportData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDescriptionTag = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionTag");
          final int _cursorIndexOfInspectionCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionCategories");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSecondsToComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsToComplete");
          final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
          final int _cursorIndexOfDriverSigned = CursorUtil.getColumnIndexOrThrow(_cursor, "driverSigned");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "technicianName");
          final int _cursorIndexOfTechnicianSigned = CursorUtil.getColumnIndexOrThrow(_cursor, "technicianSigned");
          final int _cursorIndexOfRepairDate = CursorUtil.getColumnIndexOrThrow(_cursor, "repairDate");
          final int _cursorIndexOfRepairComments = CursorUtil.getColumnIndexOrThrow(_cursor, "repairComments");
          // Sized from the row count, the list is empty, not null, when no id is negative.
          final List<ReportData> _result = new ArrayList<ReportData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReportData _item;
            final String _tmpDescriptionTag;
            if (_cursor.isNull(_cursorIndexOfDescriptionTag)) {
              _tmpDescriptionTag = null;
            } else {
              _tmpDescriptionTag = _cursor.getString(_cursorIndexOfDescriptionTag);
            }
            final List<ReportCategoryData> _tmpInspectionCategories;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfInspectionCategories)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfInspectionCategories);
            }
            _tmpInspectionCategories = __databaseTypeConverters.reportCategoryFromString(_tmp);
            final int _tmpVehicleId;
            _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Integer _tmpSecondsToComplete;
            if (_cursor.isNull(_cursorIndexOfSecondsToComplete)) {
              _tmpSecondsToComplete = null;
            } else {
              _tmpSecondsToComplete = _cursor.getInt(_cursorIndexOfSecondsToComplete);
            }
            final String _tmpDriverName;
            if (_cursor.isNull(_cursorIndexOfDriverName)) {
              _tmpDriverName = null;
            } else {
              _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
            }
            final boolean _tmpDriverSigned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDriverSigned);
            _tmpDriverSigned = _tmp_1 != 0;
            final String _tmpTechnicianName;
            if (_cursor.isNull(_cursorIndexOfTechnicianName)) {
              _tmpTechnicianName = null;
            } else {
              _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            }
            final boolean _tmpTechnicianSigned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTechnicianSigned);
            _tmpTechnicianSigned = _tmp_2 != 0;
            final Long _tmpRepairDate;
            if (_cursor.isNull(_cursorIndexOfRepairDate)) {
              _tmpRepairDate = null;
            } else {
              _tmpRepairDate = _cursor.getLong(_cursorIndexOfRepairDate);
            }
            final String _tmpRepairComments;
            if (_cursor.isNull(_cursorIndexOfRepairComments)) {
              _tmpRepairComments = null;
            } else {
              _tmpRepairComments = _cursor.getString(_cursorIndexOfRepairComments);
            }
            _item = new ReportData(_tmpDescriptionTag,_tmpInspectionCategories,_tmpVehicleId,_tmpDate,_tmpId,_tmpSecondsToComplete,_tmpDriverName,_tmpDriverSigned,_tmpTechnicianName,_tmpTechnicianSigned,_tmpRepairDate,_tmpRepairComments);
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

  // Returns an empty list, meaning this DAO asks Room for no extra converter instances, since it
  // builds its own DatabaseTypeConverters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
