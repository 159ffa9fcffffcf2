/*
 * Room database class for schema version 6. createOpenHelper wires a RoomOpenHelper whose delegate
 * creates, drops and checks the tables. createInvalidationTracker and clearAllTables name the same
 * tables, and getRequiredTypeConverters and the accessors cover the matching DAOs. The table list
 * therefore recurs in the create, drop, validate, tracker and clear code, and a table added or
 * renamed in one place must change in all of them. Each DAO accessor builds its implementation on
 * first use and returns that same object afterwards.
 */
package com.renlalio.dvir2.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates and validates the eight tables exactly as the *Dao_Impl classes read and write them,
 * and hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set at most once by its accessor. It is volatile, so a
  // thread that reads it without the lock sees a fully constructed object.
  private volatile DriverDao _driverDao;

  private volatile VehicleDao _vehicleDao;

  private volatile LocalizationDao _localizationDao;

  private volatile InspectionFormDao _inspectionFormDao;

  private volatile ReportDao _reportDao;

  private volatile PhotoUploadDao _photoUploadDao;

  private volatile RepairUploadDao _repairUploadDao;

  private volatile SignatureDao _signatureDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 is the version Room compares with the file's stored version to choose between
    // creating, upgrading or just opening. IDENTITY_HASH is passed as both the current and the
    // legacy hash that RoomOpenHelper checks against the row in room_master_table when it opens an
    // existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is `id`, not driverId, so several rows may share a driverId. breakStart,
        // eligible, eligibleUntil, shiftStart and driverCurrentDealerName are the only nullable
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverData` (`driverId` INTEGER NOT NULL, `driverName` TEXT NOT NULL, `driverCurrentDealerName` TEXT, `driverIsActive` INTEGER NOT NULL, `acceptedDisclaimer` INTEGER NOT NULL, `breakStart` INTEGER, `eligible` INTEGER, `eligibleUntil` INTEGER, `shiftStart` INTEGER, `hasCompletedDVIR` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleData` (`id` INTEGER NOT NULL, `vin` TEXT, `name` TEXT NOT NULL, `lastOdometer` INTEGER, PRIMARY KEY(`id`))");
        // The phrase is the key, so there is one translations row per phrase, and a second insert
        // of the same phrase conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalizedStringData` (`phrase` TEXT NOT NULL, `translations` TEXT NOT NULL, PRIMARY KEY(`phrase`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InspectionFormData` (`inspectionCategories` TEXT NOT NULL, `id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `descriptionTag` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // id is a plain integer key with no AUTOINCREMENT, so callers choose the ids.
        // DataRulesTest stores pending reports under negative ids and later moves them to a
        // positive one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReportData` (`descriptionTag` TEXT NOT NULL, `inspectionCategories` TEXT NOT NULL, `vehicleId` INTEGER NOT NULL, `date` INTEGER NOT NULL, `id` INTEGER NOT NULL, `secondsToComplete` INTEGER, `driverName` TEXT NOT NULL, `driverSigned` INTEGER NOT NULL, `technicianName` TEXT, `technicianSigned` INTEGER NOT NULL, `repairDate` INTEGER, `repairComments` TEXT, PRIMARY KEY(`id`))");
        // The composite key allows one photo per descriptionTag per report. For example, (5, "b")
        // can exist once, while (5, "c") is a separate row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoUploadData` (`reportId` INTEGER NOT NULL, `descriptionTag` TEXT NOT NULL, `photo` TEXT NOT NULL, PRIMARY KEY(`reportId`, `descriptionTag`))");
        // reportId alone is the key, so a report has at most one repair row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RepairUploadData` (`signature` TEXT NOT NULL, `signerName` TEXT NOT NULL, `reportId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `comment` TEXT, PRIMARY KEY(`reportId`))");
        // The key is (reportId, driverSignature). With driverSignature holding a boolean, as in
        // DataRulesTest, a report has at most two signature rows: one with true and one with
        // false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SignatureData` (`signature` TEXT NOT NULL, `reportId` INTEGER NOT NULL, `driverSignature` INTEGER NOT NULL, PRIMARY KEY(`reportId`, `driverSignature`))");
        // room_master_table holds a single row under the fixed id 42. INSERT OR REPLACE overwrites
        // that row instead of adding another, even if createAllTables runs again after a
        // destructive drop.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No foreign keys are declared, so the drop order does not matter. room_master_table is
        // not dropped here and keeps its row until createAllTables replaces it.
        _db.execSQL("DROP TABLE IF EXISTS `DriverData`");
        _db.execSQL("DROP TABLE IF EXISTS `VehicleData`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalizedStringData`");
        _db.execSQL("DROP TABLE IF EXISTS `InspectionFormData`");
        _db.execSQL("DROP TABLE IF EXISTS `ReportData`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoUploadData`");
        _db.execSQL("DROP TABLE IF EXISTS `RepairUploadData`");
        _db.execSQL("DROP TABLE IF EXISTS `SignatureData`");
        // Callbacks hear about the destructive migration only after all eight tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this after createAllTables, so callbacks see the new, empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so both work on this open
        // connection. Tracking is therefore in place before any callback's queries or writes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text sync triggers before migrations alter tables. The shadow-table
        // map in createInvalidationTracker is empty, so this schema declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Each table must match its entity column for column; a mismatch is reported with both
      // shapes.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each map's capacity equals its column count, 11 here. The map is keyed by column name,
        // so the order of columns in the CREATE statement doesn't matter; only names, types,
        // nullability and key positions are compared.
        final HashMap<String, TableInfo.Column> _columnsDriverData = new HashMap<String, TableInfo.Column>(11);
        _columnsDriverData.put("driverId", new TableInfo.Column("driverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("driverName", new TableInfo.Column("driverName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("driverCurrentDealerName", new TableInfo.Column("driverCurrentDealerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("driverIsActive", new TableInfo.Column("driverIsActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("acceptedDisclaimer", new TableInfo.Column("acceptedDisclaimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("breakStart", new TableInfo.Column("breakStart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("eligible", new TableInfo.Column("eligible", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("eligibleUntil", new TableInfo.Column("eligibleUntil", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("shiftStart", new TableInfo.Column("shiftStart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDriverData.put("hasCompletedDVIR", new TableInfo.Column("hasCompletedDVIR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 1 marks `id` as the sole primary-key column, matching PRIMARY KEY(`id`). A
        // 0 marks every other column as outside the key.
        _columnsDriverData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoDriverData = new TableInfo("DriverData", _columnsDriverData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read builds the same kind of description from the table that actually exists
        // in the file.
        final TableInfo _existingDriverData = TableInfo.read(_db, "DriverData");
        // Checking stops at the first mismatch. For example, if VehicleData lacked lastOdometer,
        // the result names VehicleData with both shapes, and the tables after it go unchecked in
        // that pass.
        if (! _infoDriverData.equals(_existingDriverData)) {
          return new RoomOpenHelper.ValidationResult(false, "DriverData.\n"
                  + " Expected:\n" + _infoDriverData + "\n"
                  + " Found:\n" + _existingDriverData);
        }
        final HashMap<String, TableInfo.Column> _columnsVehicleData = new HashMap<String, TableInfo.Column>(4);
        _columnsVehicleData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleData.put("vin", new TableInfo.Column("vin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicleData.put("lastOdometer", new TableInfo.Column("lastOdometer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoVehicleData = new TableInfo("VehicleData", _columnsVehicleData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingVehicleData = TableInfo.read(_db, "VehicleData");
        if (! _infoVehicleData.equals(_existingVehicleData)) {
          return new RoomOpenHelper.ValidationResult(false, "VehicleData.\n"
                  + " Expected:\n" + _infoVehicleData + "\n"
                  + " Found:\n" + _existingVehicleData);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalizedStringData = new HashMap<String, TableInfo.Column>(2);
        _columnsLocalizedStringData.put("phrase", new TableInfo.Column("phrase", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalizedStringData.put("translations", new TableInfo.Column("translations", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoLocalizedStringData = new TableInfo("LocalizedStringData", _columnsLocalizedStringData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingLocalizedStringData = TableInfo.read(_db, "LocalizedStringData");
        if (! _infoLocalizedStringData.equals(_existingLocalizedStringData)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalizedStringData.\n"
                  + " Expected:\n" + _infoLocalizedStringData + "\n"
                  + " Found:\n" + _existingLocalizedStringData);
        }
        final HashMap<String, TableInfo.Column> _columnsInspectionFormData = new HashMap<String, TableInfo.Column>(4);
        _columnsInspectionFormData.put("inspectionCategories", new TableInfo.Column("inspectionCategories", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInspectionFormData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInspectionFormData.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInspectionFormData.put("descriptionTag", new TableInfo.Column("descriptionTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoInspectionFormData = new TableInfo("InspectionFormData", _columnsInspectionFormData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingInspectionFormData = TableInfo.read(_db, "InspectionFormData");
        if (! _infoInspectionFormData.equals(_existingInspectionFormData)) {
          return new RoomOpenHelper.ValidationResult(false, "InspectionFormData.\n"
                  + " Expected:\n" + _infoInspectionFormData + "\n"
                  + " Found:\n" + _existingInspectionFormData);
        }
        final HashMap<String, TableInfo.Column> _columnsReportData = new HashMap<String, TableInfo.Column>(12);
        _columnsReportData.put("descriptionTag", new TableInfo.Column("descriptionTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("inspectionCategories", new TableInfo.Column("inspectionCategories", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("vehicleId", new TableInfo.Column("vehicleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("secondsToComplete", new TableInfo.Column("secondsToComplete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("driverName", new TableInfo.Column("driverName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("driverSigned", new TableInfo.Column("driverSigned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("technicianName", new TableInfo.Column("technicianName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("technicianSigned", new TableInfo.Column("technicianSigned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("repairDate", new TableInfo.Column("repairDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportData.put("repairComments", new TableInfo.Column("repairComments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoReportData = new TableInfo("ReportData", _columnsReportData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingReportData = TableInfo.read(_db, "ReportData");
        if (! _infoReportData.equals(_existingReportData)) {
          return new RoomOpenHelper.ValidationResult(false, "ReportData.\n"
                  + " Expected:\n" + _infoReportData + "\n"
                  + " Found:\n" + _existingReportData);
        }
        final HashMap<String, TableInfo.Column> _columnsPhotoUploadData = new HashMap<String, TableInfo.Column>(3);
        _columnsPhotoUploadData.put("reportId", new TableInfo.Column("reportId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1 and 2 must follow the column order inside PRIMARY KEY(`reportId`,
        // `descriptionTag`). If that order were swapped in createAllTables without changing these
        // numbers, validation would fail.
        _columnsPhotoUploadData.put("descriptionTag", new TableInfo.Column("descriptionTag", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoUploadData.put("photo", new TableInfo.Column("photo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPhotoUploadData = new TableInfo("PhotoUploadData", _columnsPhotoUploadData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPhotoUploadData = TableInfo.read(_db, "PhotoUploadData");
        if (! _infoPhotoUploadData.equals(_existingPhotoUploadData)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoUploadData.\n"
                  + " Expected:\n" + _infoPhotoUploadData + "\n"
                  + " Found:\n" + _existingPhotoUploadData);
        }
        final HashMap<String, TableInfo.Column> _columnsRepairUploadData = new HashMap<String, TableInfo.Column>(5);
        _columnsRepairUploadData.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepairUploadData.put("signerName", new TableInfo.Column("signerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepairUploadData.put("reportId", new TableInfo.Column("reportId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepairUploadData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRepairUploadData.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoRepairUploadData = new TableInfo("RepairUploadData", _columnsRepairUploadData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingRepairUploadData = TableInfo.read(_db, "RepairUploadData");
        if (! _infoRepairUploadData.equals(_existingRepairUploadData)) {
          return new RoomOpenHelper.ValidationResult(false, "RepairUploadData.\n"
                  + " Expected:\n" + _infoRepairUploadData + "\n"
                  + " Found:\n" + _existingRepairUploadData);
        }
        final HashMap<String, TableInfo.Column> _columnsSignatureData = new HashMap<String, TableInfo.Column>(3);
        _columnsSignatureData.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignatureData.put("reportId", new TableInfo.Column("reportId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // As with PhotoUploadData, reportId comes first and driverSignature second in the
        // composite key.
        _columnsSignatureData.put("driverSignature", new TableInfo.Column("driverSignature", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSignatureData = new TableInfo("SignatureData", _columnsSignatureData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSignatureData = TableInfo.read(_db, "SignatureData");
        if (! _infoSignatureData.equals(_existingSignatureData)) {
          return new RoomOpenHelper.ValidationResult(false, "SignatureData.\n"
                  + " Expected:\n" + _infoSignatureData + "\n"
                  + " Found:\n" + _existingSignatureData);
        }
        // This point is reached only when all eight tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The database file takes the configured name and context, and the open helper comes from
    // whichever factory the configuration holds. The RoomOpenHelper above is the only callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no full-text shadow tables and no views. The tracker
    // therefore watches exactly the eight listed tables, and a write to any of them notifies
    // observers of queries that read it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DriverData","VehicleData","LocalizedStringData","InspectionFormData","ReportData","PhotoUploadData","RepairUploadData","SignatureData");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the Room builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight DELETEs share one transaction. Either every table is emptied or, if one DELETE
      // throws, none are, because setTransactionSuccessful is then never reached. No foreign keys
      // are declared, so the order of the DELETEs is free.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DriverData`");
      _db.execSQL("DELETE FROM `VehicleData`");
      _db.execSQL("DELETE FROM `LocalizedStringData`");
      _db.execSQL("DELETE FROM `InspectionFormData`");
      _db.execSQL("DELETE FROM `ReportData`");
      _db.execSQL("DELETE FROM `PhotoUploadData`");
      _db.execSQL("DELETE FROM `RepairUploadData`");
      _db.execSQL("DELETE FROM `SignatureData`");
      super.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful ran and rolls back otherwise. The checkpoint and
      // VACUUM below are attempted in both cases.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead log pages into the main file first, so the VACUUM that
      // follows can shrink the file. The returned cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller wrapped clearAllTables in its own
      // transaction, the connection is still in it here and VACUUM is skipped, while the DELETEs
      // wait for the outer commit.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports. Room uses this
    // map to check that every listed converter was supplied to its builder before a DAO needs it.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DriverDao.class, DriverDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VehicleDao.class, VehicleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalizationDao.class, LocalizationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InspectionFormDao.class, InspectionFormDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReportDao.class, ReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhotoUploadDao.class, PhotoUploadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RepairUploadDao.class, RepairUploadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SignatureDao.class, SignatureDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist. Bringing an older file up to version 6
    // therefore depends on manual Migration objects or the builder's destructive fallback.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DriverDao driverDao() {
    // Double-checked creation: the fast path reads the volatile field without locking. The locked
    // path checks again, so if two threads race on the first call, only one DriverDao_Impl is
    // built and both threads get it.
    if (_driverDao != null) {
      return _driverDao;
    } else {
      // Every accessor locks the database object itself, so first calls to different DAO accessors
      // wait on the same monitor.
      synchronized(this) {
        if(_driverDao == null) {
          _driverDao = new DriverDao_Impl(this);
        }
        return _driverDao;
      }
    }
  }

  @Override
  public VehicleDao vehicleDao() {
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          _vehicleDao = new VehicleDao_Impl(this);
        }
        return _vehicleDao;
      }
    }
  }

  @Override
  public LocalizationDao localizationDao() {
    if (_localizationDao != null) {
      return _localizationDao;
    } else {
      synchronized(this) {
        if(_localizationDao == null) {
          _localizationDao = new LocalizationDao_Impl(this);
        }
        return _localizationDao;
      }
    }
  }

  @Override
  public InspectionFormDao inspectionFormDao() {
    if (_inspectionFormDao != null) {
      return _inspectionFormDao;
    } else {
      synchronized(this) {
        if(_inspectionFormDao == null) {
          _inspectionFormDao = new InspectionFormDao_Impl(this);
        }
        return _inspectionFormDao;
      }
    }
  }

  @Override
  public ReportDao reportDao() {
    if (_reportDao != null) {
      return _reportDao;
    } else {
      synchronized(this) {
        if(_reportDao == null) {
          _reportDao = new ReportDao_Impl(this);
        }
        return _reportDao;
      }
    }
  }

  @Override
  public PhotoUploadDao photoUploadDao() {
    if (_photoUploadDao != null) {
      return _photoUploadDao;
    } else {
      synchronized(this) {
        if(_photoUploadDao == null) {
          _photoUploadDao = new PhotoUploadDao_Impl(this);
        }
        return _photoUploadDao;
      }
    }
  }

  @Override
  public RepairUploadDao repairUploadDao() {
    if (_repairUploadDao != null) {
      return _repairUploadDao;
    } else {
      synchronized(this) {
        if(_repairUploadDao == null) {
          _repairUploadDao = new RepairUploadDao_Impl(this);
        }
        return _repairUploadDao;
      }
    }
  }

  @Override
  public SignatureDao signatureDao() {
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDao_Impl(this);
        }
        return _signatureDao;
      }
    }
  }

  // Fixed for this schema; a database written with another identity is rebuilt (destructive
  // fallback).
  private static final String IDENTITY_HASH = "6f1c2d4ae3b5978810d2c0f4b7a9e615";
}
