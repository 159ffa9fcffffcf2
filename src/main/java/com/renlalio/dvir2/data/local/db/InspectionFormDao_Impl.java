/*
 * Stores InspectionFormData rows in SQLite through Room and reads them back as RxJava Flowables.
 * Writes go through one of three insertion adapters that differ only in their conflict clause
 * (replace, abort or ignore), or through a deletion adapter that matches on id. Each write method
 * wraps its single adapter call in its own transaction. The category list is kept in one text
 * column and converted to and from a string by the shared DatabaseTypeConverters instance. Each
 * read method binds its query once, and the Flowable re-runs it in a Callable whenever Room
 * reports a change to the InspectionFormData table.
 */
package com.renlalio.dvir2.data.local.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renlalio.dvir2.data.models.forms.InspectionCategoryData;
import com.renlalio.dvir2.data.models.forms.InspectionFormData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InspectionFormDao_Impl implements InspectionFormDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InspectionFormData> __replaceAdapterOfInspectionFormData;

  private final EntityInsertionAdapter<InspectionFormData> __abortAdapterOfInspectionFormData;

  private final EntityInsertionAdapter<InspectionFormData> __ignoreAdapterOfInspectionFormData;

  // One converter instance serves all three insert binders and both read paths, so a row reads
  // back with the same categories only while inspectionCategoryListToString and
  // inspectionCategoryListFromString stay inverse to each other.
  private final DatabaseTypeConverters __databaseTypeConverters = new DatabaseTypeConverters();

  private final EntityDeletionOrUpdateAdapter<InspectionFormData> __deletionAdapterOfInspectionFormData;

  public InspectionFormDao_Impl(RoomDatabase db) {
    this.__db = db;
    // Parameters bind in placeholder order: 1 is the categories text, 2 is id, 3 is position and 4
    // is descriptionTag. The abort and ignore adapters below repeat this binding exactly and
    // differ only in the conflict clause of the SQL.
    this.__replaceAdapterOfInspectionFormData = new EntityInsertionAdapter<InspectionFormData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InspectionFormData` (`inspectionCategories`,`id`,`position`,`descriptionTag`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InspectionFormData value) {
        final String _tmp;
        _tmp = __databaseTypeConverters.inspectionCategoryListToString(value.getInspectionCategories());
        // A null from the converter is stored as SQL NULL, not as a string.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // These columns are bound with bindLong, while both read paths fetch them back with
        // getInt.
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getPosition());
        if (value.getDescriptionTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescriptionTag());
        }
      }
    };
    // With INSERT OR ABORT, a conflicting row makes the statement throw. That skips
    // setTransactionSuccessful in the caller, so endTransaction rolls the write back.
    this.__abortAdapterOfInspectionFormData = new EntityInsertionAdapter<InspectionFormData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `InspectionFormData` (`inspectionCategories`,`id`,`position`,`descriptionTag`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InspectionFormData value) {
        final String _tmp;
        _tmp = __databaseTypeConverters.inspectionCategoryListToString(value.getInspectionCategories());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getPosition());
        if (value.getDescriptionTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescriptionTag());
        }
      }
    };
    // With INSERT OR IGNORE, a conflicting row is skipped silently and the stored row stays as it
    // was.
    this.__ignoreAdapterOfInspectionFormData = new EntityInsertionAdapter<InspectionFormData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `InspectionFormData` (`inspectionCategories`,`id`,`position`,`descriptionTag`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InspectionFormData value) {
        final String _tmp;
        _tmp = __databaseTypeConverters.inspectionCategoryListToString(value.getInspectionCategories());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getPosition());
        if (value.getDescriptionTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescriptionTag());
        }
      }
    };
    // Deletion matches on id alone, so the other fields of the passed object need not equal the
    // stored row.
    this.__deletionAdapterOfInspectionFormData = new EntityDeletionOrUpdateAdapter<InspectionFormData>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `InspectionFormData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InspectionFormData value) {
        // Only the id is bound, because the DELETE has a single placeholder.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  // Every write method follows the same pattern. endTransaction sits in finally, so the
  // transaction always closes, and it commits only if setTransactionSuccessful was reached without
  // an exception.
  @Override
  public void insertReplaceOnConflict(final InspectionFormData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replaceAdapterOfInspectionFormData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAbortOnConflict(final InspectionFormData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __abortAdapterOfInspectionFormData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIgnoreOnConflict(final InspectionFormData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __ignoreAdapterOfInspectionFormData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes through one transaction, so a failure partway through leaves none of the
  // items written.
  @Override
  public void insertAllReplaceOnConflict(final List<? extends InspectionFormData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replaceAdapterOfInspectionFormData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllIgnoreOnConflict(final List<? extends InspectionFormData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __ignoreAdapterOfInspectionFormData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Example: for items [a, b, c] where b conflicts, the exception on b skips
  // setTransactionSuccessful, so a is rolled back too and nothing is stored.
  @Override
  public void insertAllAbortOnConflict(final List<? extends InspectionFormData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __abortAdapterOfInspectionFormData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle runs the DELETE by id. An item whose id is not stored changes no rows.
  @Override
  public void delete(final InspectionFormData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfInspectionFormData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Emits the whole table as a list, then emits again whenever Room sees InspectionFormData
  // change. The single acquired statement is reused by every run of the Callable.
  @Override
  public Flowable<List<InspectionFormData>> all() {
    final String _sql = "SELECT * FROM InspectionFormData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"InspectionFormData"}, new Callable<List<InspectionFormData>>() {
      @Override
      public List<InspectionFormData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfInspectionCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionCategories");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfDescriptionTag = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionTag");
          // The list is sized from the cursor's row count, so an empty table yields an empty list
          // rather than null.
          final List<InspectionFormData> _result = new ArrayList<InspectionFormData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InspectionFormData _item;
            final List<InspectionCategoryData> _tmpInspectionCategories;
            final String _tmp;
            // A NULL categories column reaches the converter as null, so what the list becomes in
            // that case is decided by inspectionCategoryListFromString.
            if (_cursor.isNull(_cursorIndexOfInspectionCategories)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfInspectionCategories);
            }
            _tmpInspectionCategories = __databaseTypeConverters.inspectionCategoryListFromString(_tmp);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpDescriptionTag;
            if (_cursor.isNull(_cursorIndexOfDescriptionTag)) {
              _tmpDescriptionTag = null;
            } else {
              _tmpDescriptionTag = _cursor.getString(_cursorIndexOfDescriptionTag);
            }
            _item = new InspectionFormData(_tmpInspectionCategories,_tmpId,_tmpPosition,_tmpDescriptionTag);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when the Callable is finalized, because each
      // re-query needs it kept acquired.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<InspectionFormData> formForTag(final String tag) {
    // LIMIT 1 keeps a single row when several share a tag. With no ORDER BY, SQLite decides which
    // one that is.
    final String _sql = "SELECT * FROM InspectionFormData WHERE descriptionTag == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag binds NULL, and a comparison with NULL is never true in SQL, so the query then
    // matches no row.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"InspectionFormData"}, new Callable<InspectionFormData>() {
      @Override
      public InspectionFormData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfInspectionCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionCategories");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfDescriptionTag = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionTag");
          final InspectionFormData _result;
          // When no row matches, call() returns null rather than throwing.
          if(_cursor.moveToFirst()) {
            final List<InspectionCategoryData> _tmpInspectionCategories;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfInspectionCategories)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfInspectionCategories);
            }
            _tmpInspectionCategories = __databaseTypeConverters.inspectionCategoryListFromString(_tmp);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpDescriptionTag;
            if (_cursor.isNull(_cursorIndexOfDescriptionTag)) {
              _tmpDescriptionTag = null;
            } else {
              _tmpDescriptionTag = _cursor.getString(_cursorIndexOfDescriptionTag);
            }
            _result = new InspectionFormData(_tmpInspectionCategories,_tmpId,_tmpPosition,_tmpDescriptionTag);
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

  // The empty list means no converter instance has to be supplied from outside, because this class
  // creates its own DatabaseTypeConverters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
