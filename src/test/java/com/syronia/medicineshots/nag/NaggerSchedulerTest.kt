/*
 * Tests NaggerScheduler with real repositories and the AlarmManager scheduler, reading the armed
 * alarms from Robolectric's shadow AlarmManager. Fire alarms are foreground-service PendingIntents
 * to NagService carrying naggerId, nagId and a title. Warning alarms are broadcasts with
 * WarningReceiver.ACTION_WARN. The tests cover repeat arming, concurrent rescheduleAll runs,
 * warning leads, ended series, resolving with proof, markMissed and cancelFor, each on a fresh
 * fixture.
 */
package com.syronia.medicineshots.nag

import android.app.Application
import android.content.ComponentName
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NaggerSchedulerTest {
    private val f = NagFixture()

    @After fun close() = f.db.close()

    /**
     * The Intent the PendingIntent was built from, which gives access to its action, component and
     * extras.
     */
    private fun intentOf(alarm: ScheduledAlarm) = shadowOf(alarm.operation).savedIntent

    @Test fun scheduleNextArmsOneFireAlarmAndReArmsTheExistingNag() = runBlocking {
        val nagger = f.nagger()
        // The fixture's daily time lies about three hours ahead, so the returned instant is fireAt
        // itself.
        val at = f.scheduler.scheduleNext(nagger.id)
        assertEquals(f.fireAt, at)
        val alarm = f.alarms.single()
        assertEquals(f.fireAt.toEpochMilliseconds(), alarm.triggerAtMs)
        assertTrue(shadowOf(alarm.operation).isForegroundService)
        val intent = intentOf(alarm)
        assertEquals(NagService.ACTION_START, intent.action)
        assertEquals(ComponentName(f.context, NagService::class.java), intent.component)
        assertEquals("n1", intent.getStringExtra("naggerId"))
        // The title is "Time for " plus the fixture medicine's name, "Aspirin".
        assertEquals("Time for Aspirin", intent.getStringExtra("title"))
        val nagId = intent.getStringExtra("nagId")!!

        // The second call returns the same instant and reuses the existing nag: still one alarm,
        // the same nagId and one nag row.
        assertEquals(f.fireAt, f.scheduler.scheduleNext(nagger.id))
        assertEquals(1, f.alarms.size)
        assertEquals(nagId, intentOf(f.alarms.single()).getStringExtra("nagId"))
        assertEquals(1, f.nags.observeForTarget(nagger.targetAccount).first().size)
    }

    @Test fun overlappingReArmsLeaveOneFutureNagAndOneAlarmPerNagger() = runBlocking {
        val naggers = (1..20).map { f.nagger(id = "n$it") }
        // Boot's rescheduleAll and the app's re-arm, started together for naggers with no future nag.
        List(2) { async(Dispatchers.IO) { f.scheduler.rescheduleAll() } }.awaitAll()
        val scheduled = f.nags.observeForTarget(naggers.first().targetAccount).first()
        // Every nagger has a nag, and there is exactly one nag per nagger.
        assertEquals(naggers.map { it.id }.toSet(), scheduled.map { it.naggerId }.toSet())
        assertEquals(naggers.size, scheduled.size)
        // The alarms' nagIds match the stored nags one for one.
        assertEquals(scheduled.map { it.id.value }.toSet(), f.alarms.map { intentOf(it).getStringExtra("nagId") }.toSet())
        assertEquals(naggers.size, f.alarms.size)
    }

    @Test fun warningIsArmedAheadByTheLeadAndCancelledOnceTheLeadHasPassed() = runBlocking {
        val nagger = f.nagger(warningLead = 15)
        f.scheduler.scheduleNext(nagger.id)
        val warning = f.alarms.single { intentOf(it).action == WarningReceiver.ACTION_WARN }
        // The warning is set 15 minutes before fireAt.
        assertEquals((f.fireAt - 15.minutes).toEpochMilliseconds(), warning.triggerAtMs)
        assertTrue(shadowOf(warning.operation).isBroadcast)
        assertEquals("n1", intentOf(warning).getStringExtra(WarningReceiver.EXTRA_NAGGER_ID))

        // A lead longer than the time left: the re-armed nag rings without a warning.
        f.naggers.upsert(nagger.copy(warningLeadMinutes = 24 * 60))
        f.scheduler.scheduleNext(nagger.id)
        // Only the fire alarm is left; a 24-hour lead would put the warning about 21 hours in the
        // past.
        assertEquals(listOf(NagService.ACTION_START), f.alarms.map { intentOf(it).action })
    }

    @Test fun aSelfMadeNaggerWhoseSeriesEndedIsDeactivated() = runBlocking {
        // The series ended yesterday, so nextFire has nothing left to give.
        val ended = EndCondition.OnDate((Clock.System.now() - 1.days).toLocalDateTime(TimeZone.UTC).date)
        val self = f.nagger(id = "self", end = ended)
        val forOther = f.nagger(id = "other", creator = "carer", end = ended)
        assertEquals(null, f.scheduler.scheduleNext(self.id))
        assertEquals(null, f.scheduler.scheduleNext(forOther.id))
        // Only the self-made nagger (creator equal to target) is deactivated; the carer-made one
        // stays active, and neither gets an alarm.
        assertFalse(f.naggers.get(self.id)!!.active)
        assertTrue(f.naggers.get(forOther.id)!!.active)
        assertTrue(f.alarms.isEmpty())
    }

    @Test fun resolveWithProofConfirmsDeductsTheDoseAndArmsTheNext() = runBlocking {
        val nagger = f.nagger(quantity = 10)
        val rung = f.pastNag(nagger)
        // pastNag defaults to FIRING.
        f.scheduler.resolveWithProof(rung.id, "proof.jpg")
        val resolved = f.nags.get(rung.id)!!
        assertEquals(NagState.CONFIRMED, resolved.state)
        assertEquals("proof.jpg", resolved.proofRef)
        // 10 minus doseAmount 2 gives 8.
        assertEquals(8, f.naggers.get(nagger.id)!!.quantityRemaining)
        val next = intentOf(f.alarms.single()).getStringExtra("nagId")!!
        // The single alarm belongs to a new nag, scheduled for fireAt.
        assertNotEquals(rung.id.value, next)
        assertEquals(f.fireAt, f.nags.get(NagId(next))!!.scheduledFor)
    }

    @Test fun markMissedActsOnlyOnAFiringNag() = runBlocking {
        val nagger = f.nagger()
        val scheduled = f.pastNag(nagger, NagState.SCHEDULED)
        f.scheduler.markMissed(scheduled.id)
        // markMissed on a SCHEDULED nag leaves its state unchanged and arms nothing.
        assertEquals(NagState.SCHEDULED, f.nags.get(scheduled.id)!!.state)
        assertTrue(f.alarms.isEmpty())

        f.scheduler.markFiring(scheduled.id)
        f.scheduler.markMissed(scheduled.id)
        // Once the nag is FIRING, markMissed sets it to MISSED, and one alarm is set after the two
        // calls.
        assertEquals(NagState.MISSED, f.nags.get(scheduled.id)!!.state)
        assertEquals(1, f.alarms.size)
    }

    @Test fun cancelForCancelsTheAlarmsAndTheNag() = runBlocking {
        val nagger = f.nagger(warningLead = 15)
        f.scheduler.scheduleNext(nagger.id)
        // One fire alarm plus one warning alarm.
        assertEquals(2, f.alarms.size)
        val nagId = intentOf(f.alarms.first()).getStringExtra("nagId")!!
        f.scheduler.cancelFor(nagger.id)
        // Both alarms are gone, and the nag is kept with state CANCELLED rather than deleted.
        assertTrue(f.alarms.isEmpty())
        assertEquals(NagState.CANCELLED, f.nags.get(NagId(nagId))!!.state)
    }
}
