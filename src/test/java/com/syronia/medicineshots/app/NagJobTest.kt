package com.syronia.medicineshots.app

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.sync.MissedCheckWorker
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 7: the alarm rings NagService, NagActivity shows the dose, Taken resolves it; a warning comes first; silence is MISSED; boot re-arms. */
@RunWith(RobolectricTestRunner::class)
class NagJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val host = NagHost(RuntimeEnvironment.getApplication())

    /**
     * The !! fails the test if the nagger is gone.
     */
    private fun quantity(naggerId: String) = runBlocking { host.deps.naggerRepo().get(NaggerId(naggerId))!!.quantityRemaining }

    /** The missed check NagService enqueues (just after its notification) for [nagId]. */
    private fun missedCheck(nagId: String): WorkInfo {
        // Each nag gets its own unique work name, so single() fails if more than one check was
        // enqueued.
        val checks = { WorkManager.getInstance(host.app).getWorkInfosForUniqueWork(MissedCheckWorker.uniqueName(nagId)).get() }
        settle { checks().isNotEmpty() }
        return checks().single()
    }

    @Test
    fun theNagRingsUntilTakenWarnsBeforeMissesSilenceAndComesBackAfterBoot() {
        // WorkManager is set up before sign-in so that the app's work goes to the test
        // WorkManager.
        host.startWorkManager()
        val me = signIn("+15550007001", username = "bob")
        // Three seconds ahead keeps the first fire in the future when it is armed; the test waits
        // past it before ringing.
        val dueSoon = Clock.System.now() + 3.seconds
        host.nagger("aspirin", "Aspirin", me, me, dueSoon)
        // A dose 20 minutes away with a 15-minute lead puts the warning about 5 minutes from now,
        // before the dose.
        host.nagger("vitd", "Vitamin D", me, me, Clock.System.now() + 20.minutes, warningLead = 15)
        ActivityScenario.launch(MainActivity::class.java).use {
            // Home shows the medicines before the naggers' rows: wait for both rows' next fire.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Next:", substring = true).fetchSemanticsNodes().size == 2 }
        }

        // The warning shot comes due before the dose and posts its heads-up.
        val warning = host.alarms("vitd", warning = true).single()
        assertTrue(warning.triggerAtTime < host.alarms("vitd").single().triggerAtTime)
        host.alarmManager.fireAlarm(warning)
        val notifications = shadowOf(host.app.getSystemService(NotificationManager::class.java))
        settle { notifications.allNotifications.isNotEmpty() }
        // The title carries the lead: 15 minutes gives "Vitamin D in 15 min".
        assertEquals("Vitamin D in 15 min", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))

        // Aspirin comes due: the nag takes over the screen; back does not dismiss it; Taken does.
        settle { Clock.System.now() > dueSoon }
        val firstNag = host.alarms("aspirin").single().nagId()!!
        val ringing = host.ring("aspirin")
        assertEquals(NagState.FIRING, host.nagState(firstNag))
        host.takeOver(ringing).use { screen ->
            compose.waitForText("Aspirin · 75 mg")
            compose.onNodeWithText("10 tablets left in the strip").assertExists()
            // Back is pressed while ringing; the Taken button must still be there afterwards.
            screen.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText("Taken ✓").performClick()
            // NagActivity resolves the nag by starting NagService, and these starts reach it only
            // through deliverStarts.
            host.deliverStarts(ringing)
        }
        assertEquals(NagState.CONFIRMED, host.nagState(firstNag))
        assertTrue(shadowOf(ringing.get()).isStoppedBySelf)
        // Confirming cancels the pending missed check.
        assertEquals(WorkInfo.State.CANCELLED, missedCheck(firstNag).state)
        // 10 tablets minus a dose of 2 leaves 8.
        assertEquals(8, quantity("aspirin"))
        val next = host.alarms("aspirin").single()
        // The next nag has a new id and is due exactly one day after the first (a daily nagger).
        assertTrue(next.nagId() != firstNag && next.triggerAtTime == dueSoon.plus(1.days).toEpochMilliseconds())

        // Vitamin D rings and nobody answers: at the deadline its missed check marks it MISSED.
        val silentNag = host.alarms("vitd").single().nagId()!!
        host.ring("vitd")
        // This skips the check's initial delay, so it runs now rather than at the real deadline.
        WorkManagerTestInitHelper.getTestDriver(host.app)!!.setInitialDelayMet(missedCheck(silentNag).id)
        settle { host.nagState(silentNag) == NagState.MISSED }
        assertEquals(NagState.MISSED, host.nagState(silentNag))

        // A reboot drops every alarm; the boot broadcast arms both naggers again.
        host.reboot()
        settle { host.alarms("aspirin").isNotEmpty() && host.alarms("vitd", warning = true).isNotEmpty() }
        // After boot the same next fire time is armed, not a newly computed one.
        assertEquals(next.triggerAtTime, host.alarms("aspirin").single().triggerAtTime)
        // Boot arms one warning, not a duplicate.
        assertEquals(1, host.alarms("vitd", warning = true).size)
    }
}
