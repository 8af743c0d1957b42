package com.syronia.medicineshots.nag

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.syronia.medicineshots.alarm.AlarmManagerScheduler
import com.syronia.medicineshots.data.di.DatabaseModule
import com.syronia.medicineshots.data.repository.MedicineRepositoryImpl
import com.syronia.medicineshots.data.repository.NagRepositoryImpl
import com.syronia.medicineshots.data.repository.NaggerRepositoryImpl
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.domain.schedule.NextFireCalculator
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime
import org.robolectric.Shadows.shadowOf

/** The app's database (opened as the app does), the real repositories and the AlarmManager scheduler. */
class NagFixture {
    val context: Context = ApplicationProvider.getApplicationContext()
    val db = DatabaseModule.provideDatabase(context)
    val medicines = MedicineRepositoryImpl(db.medicineDao())
    val naggers = NaggerRepositoryImpl(db.naggerDao())
    val nags = NagRepositoryImpl(db.nagDao())
    /**
     * Built on the fixture's own repositories and a real AlarmManagerScheduler, so every alarm it
     * sets lands in the Robolectric AlarmManager that alarms reads.
     */
    val scheduler = NaggerScheduler(naggers, nags, medicines, NextFireCalculator(), AlarmManagerScheduler(context))

    /** Every fire and warning alarm the scheduler has set. */
    val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** The daily dose time: whole minutes about three hours from now, in UTC. */
    val fireAt: Instant = (Clock.System.now() + 3.hours).let { Instant.fromEpochSeconds(it.epochSeconds / 60 * 60) }

    /** Stores a medicine and a daily nagger for it at [fireAt]'s time of day. */
    suspend fun nagger(
        id: String = "n1",
        creator: String = "me",
        target: String = "me",
        end: EndCondition = EndCondition.Never,
        warningLead: Int? = null,
        quantity: Int = 10,
    ): Nagger {
        // The medicine id is "m-" plus the nagger id, matching newNagger, so the nagger points at
        // a stored medicine whose name the scheduler can use.
        medicines.upsert(Medicine(MedicineId("m-$id"), AccountId(target), AccountId(creator), "Aspirin", "75 mg"))
        return newNagger(id, creator, target, end, warningLead, quantity).also { naggers.upsert(it) }
    }

    /** A daily nagger at [fireAt]'s time of day, not stored. */
    fun newNagger(
        id: String = "n1",
        creator: String = "me",
        target: String = "me",
        end: EndCondition = EndCondition.Never,
        warningLead: Int? = null,
        quantity: Int = 10,
    ): Nagger {
        // fireAt has no seconds, so this hour and minute rebuild it exactly: 10:17:42 now gives
        // 13:17:00. Being about three hours ahead, the next daily occurrence is fireAt itself.
        val local = fireAt.toLocalDateTime(TimeZone.UTC)
        // The start date is two days back, so the series has already begun. With no lead,
        // warningShot is off but the lead still holds 15.
        return Nagger(
            id = NaggerId(id),
            medicineId = MedicineId("m-$id"),
            createdBy = AccountId(creator),
            targetAccount = AccountId(target),
            schedule = Schedule("UTC", local.date.minus(2, DateTimeUnit.DAY), listOf(LocalTime(local.hour, local.minute)), Recurrence.Daily, end),
            doseInstruction = "One tablet",
            quantityRemaining = quantity,
            doseAmount = 2,
            warningShot = warningLead != null,
            warningLeadMinutes = warningLead ?: 15,
            createdAt = Clock.System.now(),
        )
    }

    /** A nag of [nagger] that was due a minute ago, in [state]. */
    suspend fun pastNag(nagger: Nagger, state: NagState = NagState.FIRING): Nag =
        Nag(NagId("past-${nagger.id.value}"), nagger.id, nagger.targetAccount, Clock.System.now() - 1.minutes, state)
            .also { nags.upsert(it) }
}

/** Runs the main looper until [done] holds, while background work (Room, IO) completes. */
fun waitFor(done: () -> Boolean) {
    // 500 rounds of 10 ms sleep allow about five seconds before failing.
    repeat(500) {
        // Idle first, so callbacks posted by background threads have run before done() is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    error("condition not met in time")
}
