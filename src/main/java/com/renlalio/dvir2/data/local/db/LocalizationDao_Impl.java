/*
 * Stores LocalizedStringData rows, each a phrase with a map of translations, in SQLite through
 * Room and reads them back as an RxJava Flowable. Three insertion adapters differ only in whether
 * a conflicting row is replaced, aborts the statement or is skipped. Deletion matches on phrase.
 * The translations map is kept in one text column through a DatabaseTypeConverters instance owned
 * by this class. Each write runs in its own transaction, and all() re-runs its query whenever Room
 * reports a change to the LocalizedStringData table.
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

import com.renlalio.dvir2.data.models.forms.LocalizedStringData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalizationDao_Impl implements LocalizationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalizedStringData> __replaceAdapterOfLocalizedStringData;

  private final EntityInsertionAdapter<LocalizedStringData> __abortAdapterOfLocalizedStringData;

  private final EntityInsertionAdapter<LocalizedStringData> __ignoreAdapterOfLocalizedStringData;

  // The single converter is shared by the three insert binders and by all(), so stringMapToString
  // and stringMapFromString must stay inverse for translations to read back unchanged.
  private final DatabaseTypeConverters __databaseTypeConverters = new DatabaseTypeConverters();

  private final EntityDeletionOrUpdateAdapter<LocalizedStringData> __deletionAdapterOfLocalizedStringData;

  public LocalizationDao_Impl(RoomDatabase db) {
    this.__db = db;
    // Parameter 1 is the phrase and parameter 2 is the flattened translations. The abort and
    // ignore adapters below bind identically and differ only in the conflict clause.
    this.__replaceAdapterOfLocalizedStringData = new EntityInsertionAdapter<LocalizedStringData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LocalizedStringData` (`phrase`,`translations`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalizedStringData value) {
        // A null phrase is bound as SQL NULL, not as a string.
        if (value.getPhrase() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhrase());
        }
        final String _tmp;
        // The translations map becomes one string. If the converter returns null, the column is
        // stored as NULL.
        _tmp = __databaseTypeConverters.stringMapToString(value.getTranslations());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    // With INSERT OR ABORT, a conflicting row makes the statement throw. The caller's transaction
    // is then never marked successful and rolls back.
    this.__abortAdapterOfLocalizedStringData = new EntityInsertionAdapter<LocalizedStringData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `LocalizedStringData` (`phrase`,`translations`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalizedStringData value) {
        if (value.getPhrase() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhrase());
        }
        final String _tmp;
        _tmp = __databaseTypeConverters.stringMapToString(value.getTranslations());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    // With INSERT OR IGNORE, a conflicting row is skipped and the stored translations stay
    // unchanged.
    this.__ignoreAdapterOfLocalizedStringData = new EntityInsertionAdapter<LocalizedStringData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `LocalizedStringData` (`phrase`,`translations`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalizedStringData value) {
        if (value.getPhrase() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhrase());
        }
        final String _tmp;
        _tmp = __databaseTypeConverters.stringMapToString(value.getTranslations());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    // The WHERE uses = on phrase, so an item with a null phrase binds NULL and deletes nothing,
    // since NULL never equals anything in SQL.
    this.__deletionAdapterOfLocalizedStringData = new EntityDeletionOrUpdateAdapter<LocalizedStringData>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocalizedStringData` WHERE `phrase` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalizedStringData value) {
        if (value.getPhrase() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhrase());
        }
      }
    };
  }

  // Each write method wraps a single adapter call in a transaction. The finally block always ends
  // it, and it commits only when setTransactionSuccessful was reached.
  @Override
  public void insertReplaceOnConflict(final LocalizedStringData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replaceAdapterOfLocalizedStringData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAbortOnConflict(final LocalizedStringData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __abortAdapterOfLocalizedStringData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIgnoreOnConflict(final LocalizedStringData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __ignoreAdapterOfLocalizedStringData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written in one transaction, so an exception partway through stores none of
  // the items.
  @Override
  public void insertAllReplaceOnConflict(final List<? extends LocalizedStringData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replaceAdapterOfLocalizedStringData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllIgnoreOnConflict(final List<? extends LocalizedStringData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __ignoreAdapterOfLocalizedStringData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Example: for three phrases where the third conflicts, the exception skips
  // setTransactionSuccessful, so the first two are rolled back as well.
  @Override
  public void insertAllAbortOnConflict(final List<? extends LocalizedStringData> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __abortAdapterOfLocalizedStringData.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocalizedStringData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocalizedStringData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Emits every stored phrase as a list and emits again whenever Room sees LocalizedStringData
  // change. The statement is acquired once and shared by every re-run of the Callable.
  @Override
  public Flowable<List<LocalizedStringData>> all() {
    final String _sql = "SELECT * FROM LocalizedStringData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"LocalizedStringData"}, new Callable<List<LocalizedStringData>>() {
      @Override
      public List<LocalizedStringData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");
          final int _cursorIndexOfTranslations = CursorUtil.getColumnIndexOrThrow(_cursor, "translations");
          // The list is sized from the row count, so an empty table gives an empty list, never
          // null.
          final List<LocalizedStringData> _result = new ArrayList<LocalizedStringData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalizedStringData _item;
            final String _tmpPhrase;
            if (_cursor.isNull(_cursorIndexOfPhrase)) {
              _tmpPhrase = null;
            } else {
              _tmpPhrase = _cursor.getString(_cursorIndexOfPhrase);
            }
            final Map<String, String> _tmpTranslations;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTranslations)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTranslations);
            }
            // A NULL translations column is handed to the converter as null, and
            // stringMapFromString decides what map that becomes.
            _tmpTranslations = __databaseTypeConverters.stringMapFromString(_tmp);
            _item = new LocalizedStringData(_tmpPhrase,_tmpTranslations);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool only when the Callable is finalized, because each
      // emission re-runs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The empty list means no converter has to be supplied to the database, because this class
  // builds its own DatabaseTypeConverters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
