/*
 * Builds one Room database and hands out its DAOs as singletons, along with one shared stream of
 * ReportIdChange events. Every DAO provider takes AppDatabase, so Dagger creates the database when
 * it is first requested and takes every DAO from that instance.
 */
package com.renlalio.dvir2.dagger

import android.content.Context
import androidx.room.Room
import com.renlalio.dvir2.data.local.db.AppDatabase
import com.renlalio.dvir2.data.local.db.DriverDao
import com.renlalio.dvir2.data.local.db.InspectionFormDao
import com.renlalio.dvir2.data.local.db.LocalizationDao
import com.renlalio.dvir2.data.local.db.PhotoUploadDao
import com.renlalio.dvir2.data.local.db.RepairUploadDao
import com.renlalio.dvir2.data.local.db.ReportDao
import com.renlalio.dvir2.data.local.db.SignatureDao
import com.renlalio.dvir2.data.local.db.VehicleDao
import com.renlalio.dvir2.data.remote.backgroundupload.ReportIdChange
import dagger.Module
import dagger.Provides
import io.reactivex.subjects.PublishSubject
import javax.inject.Singleton

@Module
class DbModule {
    /**
     * Stores the file "db" in the app's database directory. When the schema version changes and no
     * migration is registered, Room drops and recreates all tables, so all local data is lost.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(context: Context) =
        Room.databaseBuilder(context, AppDatabase::class.java, "db")
            .fallbackToDestructiveMigration()
            .build()!!

    @Singleton
    @Provides
    fun provideInspectionFormsDao(db: AppDatabase): InspectionFormDao = db.inspectionFormDao()

    @Singleton
    @Provides
    fun provideReportDao(db: AppDatabase): ReportDao = db.reportDao()

    @Singleton
    @Provides
    fun provideVehicleDao(db: AppDatabase): VehicleDao = db.vehicleDao()

    @Singleton
    @Provides
    fun provideDriverDao(db: AppDatabase): DriverDao = db.driverDao()

    @Singleton
    @Provides
    fun provideLocalizationDao(db: AppDatabase): LocalizationDao = db.localizationDao()

    @Singleton
    @Provides
    fun providePhotoUploadDao(db: AppDatabase): PhotoUploadDao = db.photoUploadDao()

    @Singleton
    @Provides
    fun provideRepairUploadDao(db: AppDatabase): RepairUploadDao = db.repairUploadDao()

    @Singleton
    @Provides
    fun provideSignatureDao(db: AppDatabase): SignatureDao = db.signatureDao()

    /**
     * A PublishSubject replays nothing, so subscribers get only the changes emitted after they
     * subscribe. Because it is a singleton, every producer and consumer shares this one stream.
     */
    @Singleton
    @Provides
    fun provideReportIdChanges() = PublishSubject.create<ReportIdChange>()!!
}
