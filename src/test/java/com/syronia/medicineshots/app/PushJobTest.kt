/*
 * Sends each kind of push through the messaging service to a signed-in phone and checks which ones
 * post a notification and which restart a nag. The test writes a medicine, a nagger and a nag
 * awaiting confirmation straight into the app's repositories. It waits for the home screen to show
 * the medicine, then feeds the pushes one at a time with push. It reads the outcome from shown()
 * and from Robolectric's queues of started services and activities. A NAG_RESUME push that names
 * both the nag and its nagger only asks for NagService to start, so the test runs that service
 * itself from the captured intent. It then checks the service's foreground notification and the
 * nag's stored state.
 */
package com.syronia.medicineshots.app

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.os.bundleOf
import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.messaging.RemoteMessage
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.MedicineShotsApp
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
import com.syronia.medicineshots.messaging.MedicineShotsMessagingService
import com.syronia.medicineshots.nag.NagActivity
import com.syronia.medicineshots.nag.NagService
import com.syronia.medicineshots.widget.MedicineWidgetProvider
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlin.time.Clock
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** Job 15: each kind of push reaching a signed-in phone. */
@RunWith(RobolectricTestRunner::class)
class PushJobTest {
    /**
     * An empty rule: ActivityScenario launches MainActivity, and the rule only finds and waits on
     * whatever Compose content that activity shows.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication() as MedicineShotsApp
    /**
     * Only the repositories are used from this entry point, so the test's writes land in the same
     * store the app reads.
     */
    private val deps = EntryPointAccessors.fromApplication(app, MedicineWidgetProvider.Deps::class.java)

    /** A push arriving a moment after the one before. */
    private fun push(vararg data: Pair<String, String>) {
        // Each push moves the Robolectric clock forward one second, so no two messages arrive at
        // the same instant. The service is built and created again for every push, and
        // onMessageReceived is called directly with the pairs packed into the message bundle.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        Robolectric.buildService(MedicineShotsMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundleOf(*data)))
    }

    /**
     * Keys are notification titles; associateBy keeps the last notification for a repeated title,
     * and a notification without a title is keyed under null.
     */
    private fun shown(): Map<String?, Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .associateBy { it.extras.getString(Notification.EXTRA_TITLE) }

    @Test
    fun eachPushTellsThePersonOrRestartsTheNag() {
        // The WorkManager must exist before the app runs any work; with a SynchronousExecutor,
        // enqueued work runs on the calling thread instead of in the background.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // signIn returns the new account's uid, which is wrapped as Pat's AccountId.
        val pat = AccountId(signIn("+15550000031", "pat"))
        // A carer's nagger for Pat whose nag Pat sent proof for; the carer asked for it again.
        runBlocking {
            // Daily at 08:00 UTC from 2026-01-01, with no end.
            val schedule = Schedule("UTC", LocalDate(2026, 1, 1), listOf(LocalTime(8, 0)), Recurrence.Daily, EndCondition.Never)
            deps.medicineRepo().upsert(Medicine(MedicineId("m1"), pat, AccountId("carer"), "Metformin", "500 mg"))
            deps.naggerRepo().upsert(Nagger(NaggerId("g1"), MedicineId("m1"), AccountId("carer"), pat, schedule, "1 tablet", createdAt = Clock.System.now()))
            // The nag starts in AWAITING_CONFIRMATION; the last assertion expects a full
            // NAG_RESUME to move it to FIRING.
            deps.nagRepo().upsert(Nag(NagId("n1"), NaggerId("g1"), pat, Clock.System.now(), NagState.AWAITING_CONFIRMATION))
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // Waiting for the medicine on screen makes sure the written data has reached the UI
            // before any push arrives.
            compose.waitForText("Metformin")
            // Five pushes, but the assertion below expects only four titles, so SOMETHING_NEW must
            // post nothing.
            listOf("PROOF_SUBMITTED", "PROOF_CONFIRMED", "NAG_MISSED", "ACCOUNT_DELETED", "SOMETHING_NEW").forEach { push("type" to it) }
            push("type" to "NAG_RESUME", "nagId" to "n1") // without its nagger: dropped
            // Exact set equality also proves that no notification without a title (a null key) was
            // posted.
            assertEquals(setOf("Proof to review", "Dose recorded", "Dose missed", "Account deleted"), shown().keys)
            // nextStartedService takes the oldest queued start request; null means no push so far
            // asked for a service, including the NAG_RESUME that had no nagger.
            assertNull(shadowOf(app).nextStartedService)

            // Tapping "Dose missed" opens the app.
            shown().getValue("Dose missed").contentIntent.send()
            // Sending the content intent only records the activity start in the shadow; the
            // component name shows it targets MainActivity.
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

            push("type" to "NAG_RESUME", "nagId" to "n1", "naggerId" to "g1")
            val start = shadowOf(app).nextStartedService
            assertEquals(NagService.ACTION_START, start.action)
            // Robolectric does not run a requested service, so NagService is built with the
            // captured intent and given onStartCommand with flags 0 and startId 1.
            val service = Robolectric.buildService(NagService::class.java, start).create().startCommand(0, 1).get()
            // The foreground notification may be posted from background work, so the test polls
            // for up to 300 rounds of 10 ms.
            settle { shadowOf(service).lastForegroundNotification != null }
            val nag = shadowOf(service).lastForegroundNotification
            assertEquals("Time for Metformin", nag.extras.getString(Notification.EXTRA_TITLE))
            // The full-screen intent must open NagActivity, the screen that rings over the lock
            // screen.
            assertEquals(NagActivity::class.java.name, shadowOf(nag.fullScreenIntent).savedIntent.component?.className)
            assertEquals(NagState.FIRING, runBlocking { deps.nagRepo().get(NagId("n1"))!!.state })
        }
    }
}
