/*
 * Stores and reads queued photo-upload rows in the PhotoUploadData table of a Room database. Three
 * insertion adapters write the same three columns and differ only in how they handle a uniqueness
 * conflict (replace, abort or ignore); a deletion adapter removes rows matched by reportId and
 * descriptionTag, and a shared statement moves rows from one reportId to another. Every write
 * method checks it is not inside a suspending transaction, opens a transaction, runs its
 * statement, marks success and ends the transaction in a finally block, so an exception rolls the
 * write back. The two read methods return Flowables that run their SELECT again whenever the
 * PhotoUploadData table is invalidated.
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

import com.renlalio.dvir2.data.models.queueduploads.PhotoUploadData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PhotoUploadDao_Impl implements PhotoUploadDao {
  private final RoomDatabase db;

  /**
   * Replace-on-conflict adapter, shared by the single-item and list replace methods.
   */
  private final EntityInsertionAdapter<PhotoUploadData> __insertionAdapterOfPhotoUploadData;

  /**
   * Abort-on-conflict adapter, used by insertAbortOnConflict and insertAllAbortOnConflict.
   */
  private final EntityInsertionAdapter<PhotoUploadData> __insertionAdapterOfPhotoUploadData_1;

  /**
   * Ignore-on-conflict adapter, used by insertIgnoreOnConflict and insertAllIgnoreOnConflict.
   */
  private final EntityInsertionAdapter<PhotoUploadData> __insertionAdapterOfPhotoUploadData_2;

  private final EntityDeletionOrUpdateAdapter<PhotoUploadData> __deletionAdapterOfPhotoUploadData;

  /**
   * One compiled UPDATE statement that is reused across calls; each use must pair acquire with
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateReportId;

  public PhotoUploadDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPhotoUploadData = new EntityInsertionAdapter<PhotoUploadData>(__db) {
      @Override
      public String createQuery() {
        // A row that breaks a uniqueness constraint of an existing row replaces that row instead
        // of failing.
        return "INSERT OR REPLACE INTO `PhotoUploadData` (`reportId`,`descriptionTag`,`photo`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoUploadData value) {
        // Placeholders are bound in the order of the column list; the two strings are checked so
        // that bindString is never given null and a null field is stored as SQL NULL.
        stmt.bindLong(1, value.getReportId());
        if (value.getDescriptionTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescriptionTag());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoto());
        }
      }
    };
    this.__insertionAdapterOfPhotoUploadData_1 = new EntityInsertionAdapter<PhotoUploadData>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row aborts the statement and throws, so the caller's transaction is never
        // marked successful.
        return "INSERT OR ABORT INTO `PhotoUploadData` (`reportId`,`descriptionTag`,`photo`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoUploadData value) {
        stmt.bindLong(1, value.getReportId());
        if (value.getDescriptionTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescriptionTag());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoto());
        }
      }
    };
    this.__insertionAdapterOfPhotoUploadData_2 = new EntityInsertionAdapter<PhotoUploadData>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is skipped with no error and the existing row is kept.
        return "INSERT OR IGNORE INTO `PhotoUploadData` (`reportId`,`descriptionTag`,`photo`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoUploadData value) {
        stmt.bindLong(1, value.getReportId());
        if (value.getDescriptionTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescriptionTag());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoto());
        }
      }
    };
    this.__deletionAdapterOfPhotoUploadData = new EntityDeletionOrUpdateAdapter<PhotoUploadData>(__db) {
      @Override
      public String createQuery() {
        // Only reportId and descriptionTag select the row, so the photo value of the passed item
        // plays no part. A null descriptionTag binds NULL, and `= NULL` matches nothing in SQL, so
        // such an item deletes no rows.
        return "DELETE FROM `PhotoUploadData` WHERE `reportId` = ? AND `descriptionTag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoUploadData value) {
        stmt.bindLong(1, value.getReportId());
        if (value.getDescriptionTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescriptionTag());
        }
      }
    };
    this.__preparedStmtOfUpdateReportId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new id and the second is the old id, which is why
        // updateReportId binds newId before oldId.
        final String _query = "UPDATE PhotoUploadData SET reportId = ? WHERE reportId == ?";
        return _query;
      }
    };
  }

  @Override
  public void insertReplaceOnConflict(final PhotoUploadData item) {
    // Room throws here if the call runs inside a coroutine-style suspending transaction, which
    // blocking calls must not join.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfPhotoUploadData.insert(item);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertAbortOnConflict(final PhotoUploadData item) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfPhotoUploadData_1.insert(item);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertIgnoreOnConflict(final PhotoUploadData item) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfPhotoUploadData_2.insert(item);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertAllReplaceOnConflict(final List<? extends PhotoUploadData> items) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The whole list is written in one transaction, so rows become visible together; if the list
      // holds two items with the same key, the later one replaces the earlier one.
      this.__insertionAdapterOfPhotoUploadData.insert(items);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertAllIgnoreOnConflict(final List<? extends PhotoUploadData> items) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // When the list holds a duplicate key, the first item is kept and the later ones are dropped
      // without error.
      this.__insertionAdapterOfPhotoUploadData_2.insert(items);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertAllAbortOnConflict(final List<? extends PhotoUploadData> items) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // One conflicting item throws partway through the list, and because setTransactionSuccessful
      // is skipped, the rows already inserted from the list are rolled back as well.
      this.__insertionAdapterOfPhotoUploadData_1.insert(items);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final PhotoUploadData item) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but this method ignores that count.
      this.__deletionAdapterOfPhotoUploadData.handle(item);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int updateReportId(final int oldId, final int newId) {
    this.db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens, and it is released in the
    // finally block even when the update throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateReportId.acquire();
    int _argIndex = 1;
    // For updateReportId(-3, 42) this binds 42 to SET and -3 to WHERE, so every row with reportId
    // -3 moves to 42.
    _stmt.bindLong(_argIndex, newId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldId);
    this.db.beginTransaction();
    try {
      // Returns the number of rows changed, which is 0 when no row has oldId.
      final int _result = _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateReportId.release(_stmt);
    }
  }

  @Override
  public Flowable<List<PhotoUploadData>> all() {
    final String _sql = "SELECT * FROM PhotoUploadData";
    // The query takes no arguments, so it is acquired with a count of 0 and is reused by every
    // emission of the Flowable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs once at subscription and again each time Room reports a change to the
    // listed table; false means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(db, false, new String[]{"PhotoUploadData"}, new Callable<List<PhotoUploadData>>() {
      @Override
      public List<PhotoUploadData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportId");
          final int _cursorIndexOfDescriptionTag = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionTag");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          // The cursor's row count sizes the list up front; an empty table yields an empty list
          // rather than null.
          final List<PhotoUploadData> _result = new ArrayList<PhotoUploadData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PhotoUploadData _item;
            final int _tmpReportId;
            _tmpReportId = _cursor.getInt(_cursorIndexOfReportId);
            final String _tmpDescriptionTag;
            // Strings are read only after an isNull check, so NULL columns become null fields
            // instead of going through getString.
            if (_cursor.isNull(_cursorIndexOfDescriptionTag)) {
              _tmpDescriptionTag = null;
            } else {
              _tmpDescriptionTag = _cursor.getString(_cursorIndexOfDescriptionTag);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            _item = new PhotoUploadData(_tmpReportId,_tmpDescriptionTag,_tmpPhoto);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a column lookup throws because the
          // expected column is missing.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is given back only when the callable is garbage-collected, because
        // every re-run of the callable needs the same statement.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<PhotoUploadData>> photosForUploadedReports() {
    // Only rows with a reportId of zero or more are emitted; a row with -1 is left out and a row
    // with 0 is included. Otherwise the mapping is the same as in all().
    final String _sql = "SELECT * FROM PhotoUploadData WHERE reportId >= 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(db, false, new String[]{"PhotoUploadData"}, new Callable<List<PhotoUploadData>>() {
      @Override
      public List<PhotoUploadData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportId");
          final int _cursorIndexOfDescriptionTag = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionTag");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final List<PhotoUploadData> _result = new ArrayList<PhotoUploadData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PhotoUploadData _item;
            final int _tmpReportId;
            _tmpReportId = _cursor.getInt(_cursorIndexOfReportId);
            final String _tmpDescriptionTag;
            if (_cursor.isNull(_cursorIndexOfDescriptionTag)) {
              _tmpDescriptionTag = null;
            } else {
              _tmpDescriptionTag = _cursor.getString(_cursorIndexOfDescriptionTag);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            _item = new PhotoUploadData(_tmpReportId,_tmpDescriptionTag,_tmpPhoto);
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

  /**
   * No type converters are needed, because every column maps directly to an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
