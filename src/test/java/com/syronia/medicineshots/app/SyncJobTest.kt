/*
 * Checks that medicines and naggers another phone publishes for this account appear on this
 * device, get alarms, and disappear when deleted. The carer's phone is simulated by publish, which
 * goes through the app's sync manager, and by direct writes and deletes in Firestore. Pat signs in
 * last, gets a Pro entitlement and restores Pro, which turns caregiver sync on before anything is
 * published. The results are read from the home screen and from armedNaggers, which lists the
 * nagger ids behind the scheduled alarms.
 */
package com.syronia.medicineshots.app

import android.app.AlarmManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.MedicineShotsApp
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.nag.NagService
import kotlin.time.Clock
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 14: what a loved one's phone publishes for this account shows up, and goes, on this device. */
@RunWith(RobolectricTestRunner::class)
class SyncJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication() as MedicineShotsApp
    /**
     * A getter, so each use fetches the FirebaseFirestore instance again instead of holding one.
     */
    private val db get() = FirebaseFirestore.getInstance()

    /** The carer's phone publishing a medicine and its nagger for [target], as it does after saving. */
    private fun publish(id: String, carer: String, target: String, name: String, hour: Int) = runBlocking {
        val med = Medicine(MedicineId("m-$id"), AccountId(target), AccountId(carer), name, "5 mg")
        val schedule = Schedule("UTC", LocalDate(2026, 1, 1), listOf(LocalTime(hour, 0)), Recurrence.Daily, EndCondition.Never)
        val nagger = Nagger(NaggerId(id), med.id, AccountId(carer), AccountId(target), schedule, "1 tablet", createdAt = Clock.System.now())
        // getOrThrow turns a failed publish into an exception, so the test fails at the call.
        app.syncManager.pushLovedOneNagger(nagger, med).getOrThrow()
    }

    /**
     * Reads the nagger-id extra from each scheduled alarm's PendingIntent, skips alarms without
     * it, and removes duplicates.
     */
    private fun armedNaggers() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .mapNotNull { shadowOf(it.operation).savedIntent.getStringExtra(NagService.EXTRA_NAGGER_ID) }.toSet()

    @Test
    fun aLovedOnesMedicinesAndNaggersArriveAndLeave() {
        val carer = signIn("+15550000021", "carla")
        // Signing out lets the next signIn create a second account, so Pat is the account the app
        // opens as.
        FirebaseAuth.getInstance().signOut()
        val pat = signIn("+15550000022", "pat")
        // The entitlement is written before launch, so restorePro finds it and turns sync on.
        runBlocking { db.document("entitlements/$pat").set(mapOf("pro" to true)).await() }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("No naggers yet.")
            compose.restorePro()

            publish("g1", carer, pat, "Metformin", 8)
            publish("g2", carer, pat, "Vitamin D", 20)
            // A nagger document without its schedule is skipped, not mirrored.
            runBlocking { db.document("naggers/bad").set(mapOf("createdByUid" to carer, "targetUid" to pat, "medicineId" to "m-g1")).await() }
            // Two "Set by @carla" cards means both naggers were mirrored, and the schedule-less
            // document added none.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Set by @carla").fetchSemanticsNodes().size == 2 }
            compose.onAllNodesWithText("Metformin").assertCountEquals(2) // the medicine and its nagger
            compose.onAllNodesWithText("Vitamin D").assertCountEquals(2)
            // Only g1 and g2 have alarms, so the skipped document was not armed either.
            assertEquals(setOf("g1", "g2"), armedNaggers())

            // The carer deletes Vitamin D and its nagger on their phone.
            runBlocking { db.document("naggers/g2").delete().await(); db.document("medicines/m-g2").delete().await() }
            // Waits until Vitamin D's medicine and nagger are both gone while Metformin's card
            // remains.
            compose.waitUntil(5_000) {
                compose.onAllNodesWithText("Vitamin D").fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodesWithText("Set by @carla").fetchSemanticsNodes().size == 1
            }
            // Deleting the nagger remotely also cancels its alarm here.
            assertEquals(setOf("g1"), armedNaggers())
        }
    }
}
