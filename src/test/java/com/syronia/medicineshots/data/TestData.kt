/*
 * Opens the database through the app's DatabaseModule and builds domain rows for the data tests.
 * Every field gets a fixed value, so tests can compare whole objects while varying only ids,
 * accounts, times and flags. The creator defaults to the owner or target, which makes each row
 * self-made unless `by` is given.
 */
package com.syronia.medicineshots.data

import com.syronia.medicineshots.data.di.DatabaseModule
import com.syronia.medicineshots.data.local.MedicineShotsDatabase
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.MedicineType
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.robolectric.RuntimeEnvironment

/** The app's database, opened as the app opens it. */
fun openDatabase(): MedicineShotsDatabase = DatabaseModule.provideDatabase(RuntimeEnvironment.getApplication())

/**
 * The name defaults to the id; owner and creator are wrapped as AccountId exactly as given, the
 * empty string included.
 */
fun medicine(id: String, owner: String, by: String = owner, name: String = id) = Medicine(
    MedicineId(id), AccountId(owner), AccountId(by), name, "5 mg",
    type = MedicineType.DROP, composition = listOf("a", "b"), notes = "with food",
)

/**
 * Every nagger points at medicine "m" and shares one Berlin schedule; createdMs sets the
 * newest-first order and qty sets the starting quantity.
 */
fun nagger(id: String, target: String, by: String = target, createdMs: Long = 0, qty: Int = 0, active: Boolean = true) =
    Nagger(
        NaggerId(id), MedicineId("m"), AccountId(by), AccountId(target),
        Schedule("Europe/Berlin", LocalDate(2025, 1, 1), listOf(LocalTime(8, 0)), Recurrence.EveryNDays(2), EndCondition.AfterOccurrences(5)),
        "1 pill", quantityRemaining = qty, doseAmount = 2, warningShot = true, warningLeadMinutes = 10, active = active,
        createdAt = Instant.fromEpochMilliseconds(createdMs),
    )

/**
 * Defaults tie each nag to nagger "n" and account "u"; firedAt is always one millisecond after
 * scheduledFor.
 */
fun nag(id: String, atMs: Long, state: NagState = NagState.SCHEDULED, naggerId: String = "n", target: String = "u") =
    Nag(NagId(id), NaggerId(naggerId), AccountId(target), Instant.fromEpochMilliseconds(atMs), state, firedAt = Instant.fromEpochMilliseconds(atMs + 1))
