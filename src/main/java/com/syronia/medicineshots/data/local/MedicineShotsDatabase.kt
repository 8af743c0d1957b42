package com.syronia.medicineshots.data.local

import androidx.room.RoomDatabase

import com.syronia.medicineshots.data.local.dao.MedicineDao
import com.syronia.medicineshots.data.local.dao.NagDao
import com.syronia.medicineshots.data.local.dao.NaggerDao

/**
 * Declares one DAO accessor per table group; DatabaseModule exposes each of them for injection.
 */
abstract class MedicineShotsDatabase : RoomDatabase() {
    abstract fun medicineDao(): MedicineDao

    abstract fun naggerDao(): NaggerDao

    abstract fun nagDao(): NagDao
}
