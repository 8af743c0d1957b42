/*
 * Builds a single Room database file named medicineshots.db and exposes each of its three DAOs for
 * Dagger injection.
 */
package com.syronia.medicineshots.data.di

import android.content.Context

import androidx.room.Room

import com.syronia.medicineshots.data.local.MedicineShotsDatabase
import com.syronia.medicineshots.data.local.dao.MedicineDao
import com.syronia.medicineshots.data.local.dao.NagDao
import com.syronia.medicineshots.data.local.dao.NaggerDao

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
object DatabaseModule {
    /**
     * Singleton scope makes every DAO provider below draw from one shared database instance, and
     * only the version 5 to 6 upgrade is registered here.
     */
    @Provides
    @Singleton
    fun provideDatabase(
        @ApplicationContext context: Context,
    ): MedicineShotsDatabase =
        Room.databaseBuilder(
            context,
            MedicineShotsDatabase::class.java,
            "medicineshots.db",
        ).addMigrations(
            com.syronia.medicineshots.data.di.MIGRATION_5_6,
        ).build()

    /**
     * These DAO providers are unscoped; each injection asks the singleton database for its DAO.
     */
    @Provides
    fun provideMedicineDao(db: MedicineShotsDatabase): MedicineDao = db.medicineDao()

    @Provides
    fun provideNaggerDao(db: MedicineShotsDatabase): NaggerDao = db.naggerDao()

    @Provides
    fun provideNagDao(db: MedicineShotsDatabase): NagDao = db.nagDao()
}
