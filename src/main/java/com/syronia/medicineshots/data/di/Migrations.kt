/*
 * Moves the schema from version 5 to 6 by adding two non-null columns to the naggers table.
 */
package com.syronia.medicineshots.data.di

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE naggers ADD COLUMN warningShot INTEGER NOT NULL DEFAULT 0")
        // The defaults let existing rows satisfy NOT NULL: warningShot becomes 0 and the lead
        // becomes 15 minutes.
        db.execSQL("ALTER TABLE naggers ADD COLUMN warningLeadMinutes INTEGER NOT NULL DEFAULT 15")
    }
}
