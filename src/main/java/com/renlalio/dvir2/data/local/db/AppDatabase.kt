/*
 * Declares the Room database over eight entity tables and exposes one DAO accessor for each. Room
 * generates the implementation, and callers reach every query and write in the DAOs below through
 * these methods.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.renlalio.dvir2.data.models.SignatureData
import com.renlalio.dvir2.data.models.forms.InspectionFormData
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import com.renlalio.dvir2.data.models.login.DriverData
import com.renlalio.dvir2.data.models.login.VehicleData
import com.renlalio.dvir2.data.models.queueduploads.PhotoUploadData
import com.renlalio.dvir2.data.models.queueduploads.RepairUploadData
import com.renlalio.dvir2.data.models.reports.ReportData

/**
 * With exportSchema off, any change to an entity needs a version bump plus a migration or a
 * destructive fallback where the database is built. Otherwise Room throws when the database is
 * opened.
 */
@Database(
    entities = [
        DriverData::class,
        VehicleData::class,
        LocalizedStringData::class,
        InspectionFormData::class,
        ReportData::class,
        PhotoUploadData::class,
        RepairUploadData::class,
        SignatureData::class
    ],
    version = 6,
    exportSchema = false
)
/**
 * Lets Room store list and map fields as JSON text columns.
 */
@TypeConverters(DatabaseTypeConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun driverDao(): DriverDao
    abstract fun vehicleDao(): VehicleDao
    abstract fun localizationDao(): LocalizationDao
    abstract fun inspectionFormDao(): InspectionFormDao
    abstract fun reportDao(): ReportDao
    abstract fun photoUploadDao(): PhotoUploadDao
    abstract fun repairUploadDao(): RepairUploadDao
    abstract fun signatureDao(): SignatureDao
}
