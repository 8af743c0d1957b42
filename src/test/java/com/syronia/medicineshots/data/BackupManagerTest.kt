/*
 * Checks that BackupManager exports one account's own rows and imports them for another account,
 * using the app's Room database, which is opened fresh before each test and closed after it. The
 * round-trip test exports account "a", deletes the database file, reopens it and imports the data
 * as "b". It then compares the repositories' observed lists with the originals, re-owned by "b".
 * The second test feeds malformed JSON and checks that the failure comes before any row is stored.
 */
package com.syronia.medicineshots.data

import com.syronia.medicineshots.data.backup.BackupManager
import com.syronia.medicineshots.data.local.MedicineShotsDatabase
import com.syronia.medicineshots.data.repository.MedicineRepositoryImpl
import com.syronia.medicineshots.data.repository.NaggerRepositoryImpl
import com.syronia.medicineshots.domain.model.AccountId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackupManagerTest {
    private lateinit var db: MedicineShotsDatabase
    private val b = AccountId("b")

    /**
     * A new BackupManager on each call, because `db` is replaced partway through the round trip
     * and the DAOs must come from the database that is open at that moment.
     */
    private fun backup() = BackupManager(db.naggerDao(), db.medicineDao())

    @Before fun open() { db = openDatabase() }

    @After fun close() = db.close()

    @Test fun exportThenImportIntoAFreshDatabaseGivesTheRowsToTheImporter() = runBlocking {
        val meds = listOf(medicine("m1", "a"), medicine("m2", "a", name = "Zinc"))
        val naggers = listOf(nagger("n1", "a", createdMs = 1, qty = 7), nagger("n2", "a", createdMs = 2, active = false))
        // Rows a carer made for "a" are not a's own and stay out of the backup.
        (meds + medicine("m3", "a", by = "c")).forEach { MedicineRepositoryImpl(db.medicineDao()).upsert(it) }
        (naggers + nagger("n3", "a", by = "c")).forEach { NaggerRepositoryImpl(db.naggerDao()).upsert(it) }
        val data = backup().export("a")

        // Closing, deleting "medicineshots.db" and reopening leaves an empty database, so every
        // row read back afterwards comes from the import alone.
        db.close()
        RuntimeEnvironment.getApplication().deleteDatabase("medicineshots.db")
        db = openDatabase()
        // The count of 4 is the two medicines plus the two naggers; the carer-made m3 and n3 were
        // never exported.
        assertEquals(4, backup().import(data, "b"))
        assertEquals(meds.map { it.copy(ownerAccount = b, createdBy = b) }, MedicineRepositoryImpl(db.medicineDao()).observeAll(b).first())
        // Reversed because observeForTarget lists the newest first: n2 (createdMs 2) comes before
        // n1 (createdMs 1).
        assertEquals(naggers.reversed().map { it.copy(createdBy = b, targetAccount = b) },
            NaggerRepositoryImpl(db.naggerDao()).observeForTarget(b).first())
    }

    @Test fun malformedDataThrowsBeforeAnythingIsWritten() = runBlocking {
        // The nagger entry holds only an id and cannot be parsed, even though the medicine entry
        // before it is complete.
        val data = """{"medicines":[{"id":"m","name":"A","strength":"1"}],"naggers":[{"id":"n"}]}"""
        assertThrows(SerializationException::class.java) { runBlocking { backup().import(data, "b") } }
        // No row "m" shows that the valid medicine was not written ahead of the failing nagger.
        assertNull(db.medicineDao().get("m"))
    }
}
