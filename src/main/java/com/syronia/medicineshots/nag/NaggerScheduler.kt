package com.syronia.medicineshots.nag

import com.syronia.medicineshots.alarm.AlarmScheduler
import com.syronia.medicineshots.core.newId
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NagRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.domain.schedule.NextFireCalculator

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.Instant

/**
 * Orchestrates nag scheduling: computes fire times, updates the repositories and arms
 * alarms through the [AlarmScheduler] port.
 */
@Singleton
class NaggerScheduler @Inject constructor(
    private val naggerRepo: NaggerRepository,
    private val nagRepo: NagRepository,
    private val medicineRepo: MedicineRepository,
    private val calculator: NextFireCalculator,
    private val alarms: AlarmScheduler,
) {
    /** Re-arms run one at a time, so two of them can't both find no future Nag and each create one. */
    private val rearm = Mutex()

    /**
     * Compute and (re)schedule the next Nag for a nagger. If a future Nag already exists
     * it is re-armed rather than duplicated. Returns the scheduled time, or null if the
     * nagger has no future occurrence.
     */
    suspend fun scheduleNext(naggerId: NaggerId): Instant? = rearm.withLock {
        val nagger = naggerRepo.get(naggerId) ?: return null
        if (!nagger.active) return null

        // The text is read on both paths, so a re-armed existing Nag picks up the current medicine
        // name and dose instruction.
        val (title, instruction) = nagText(nagger)

        val now = Clock.System.now()

        // If a future Nag already exists, re-arm it rather than creating a duplicate.
        nagRepo.futureScheduledFor(naggerId, now)?.let { existing ->
            alarms.arm(existing.id.value, naggerId.value, existing.scheduledFor.toEpochMilliseconds(), title, instruction)
            // The warning is re-evaluated on every re-arm, so a lead time that has since passed
            // cancels the warning instead of leaving a stale one armed.
            armWarningFor(nagger, existing.id.value, existing.scheduledFor)
            return existing.scheduledFor
        }

        // Otherwise compute the next occurrence using this nagger's occurrence count.
        val occurrence = nagRepo.occurrenceCount(naggerId)
        // The occurrence count is read before the new Nag is stored, so it counts only earlier
        // Nags of this nagger.
        val next = calculator.nextFire(nagger.schedule, now, occurrence)

        if (next == null) {
            // No further occurrence: a nagger its creator set for themselves is deactivated.
            if (nagger.createdBy == nagger.targetAccount) {
                naggerRepo.setActive(naggerId, false)
            }
            return null
        }

        val nag =
            Nag(
                id = NagId(newId()),
                naggerId = naggerId,
                targetAccount = nagger.targetAccount,
                scheduledFor = next,
                state = NagState.SCHEDULED,
            )
        // The Nag is stored before the alarm is armed, so a later futureScheduledFor call finds it
        // and re-arms it instead of creating a second one.
        nagRepo.upsert(nag)
        alarms.arm(nag.id.value, naggerId.value, next.toEpochMilliseconds(), title, instruction)
        armWarningFor(nagger, nag.id.value, next)
        return next
    }

    /** Alarm title and body for a nagger, falling back to generic text. */
    private suspend fun nagText(nagger: Nagger): Pair<String, String> {
        val med = medicineRepo.get(nagger.medicineId)
        val title = med?.let { "Time for ${it.name}" } ?: "Time for your medicine"
        val instruction = nagger.doseInstruction.ifBlank { "Take it now, then capture proof to stop the nag." }
        return title to instruction
    }

    /** Arm (or cancel) the heads-up shot for this Nag, per the nagger's settings. */
    private fun armWarningFor(
        nagger: Nagger,
        nagId: String,
        fireAt: Instant,
    ) {
        if (!nagger.warningShot) {
            alarms.cancelWarning(nagId)
            return
        }
        // For example, a Nag due at 08:00 with a 15-minute lead warns at 07:45; a lead of zero
        // puts the warning at the fire time itself.
        val warnAt = fireAt - nagger.warningLeadMinutes.minutes
        // A warning time at or before now is treated as passed, so a Nag re-armed inside its lead
        // window rings without a heads-up.
        if (warnAt > Clock.System.now()) {
            alarms.armWarning(nagId, nagger.id.value, warnAt.toEpochMilliseconds())
        } else {
            // Lead time already passed — nothing to warn about.
            alarms.cancelWarning(nagId)
        }
    }

    /** Re-arm every active nagger. */
    suspend fun rescheduleAll() = naggerRepo.allActive().forEach { scheduleNext(it.id) }

    /** Take ownership of all local "self" data: re-assign the records to [uid]. */
    suspend fun adoptSelfData(uid: String) {
        nagRepo.adoptSelf(uid)
        naggerRepo.adoptSelf(uid)
        medicineRepo.adoptSelf(uid)
    }

    /** Tear down platform alarms for every active nagger. Data is kept. */
    suspend fun cancelAllAlarms() {
        // Only active naggers are visited, and only each one's next future Nag; past or FIRING
        // alarms are not touched.
        naggerRepo.allActive().forEach { nagger ->
            nagRepo.futureScheduledFor(nagger.id, Clock.System.now())?.let { nag ->
                alarms.cancel(nag.id.value)
                alarms.cancelWarning(nag.id.value)
            }
        }
    }

    /** The alarm has rung. Move the Nag to FIRING and record when it fired. */
    suspend fun markFiring(nagId: NagId) {
        val nag = nagRepo.get(nagId) ?: return
        // No state check is made, so a late ring also moves a confirmed or cancelled Nag back to
        // FIRING.
        nagRepo.upsert(nag.copy(state = NagState.FIRING, firedAt = Clock.System.now()))
    }

    /**
     * Resolve a Nag with proof: mark it CONFIRMED, deduct the dose from the nagger's
     * quantity, and schedule the next occurrence.
     */
    suspend fun resolveWithProof(
        nagId: NagId,
        proofRef: String?,
    ) {
        val nag = nagRepo.get(nagId) ?: return
        nagRepo.upsert(nag.copy(state = NagState.CONFIRMED, proofRef = proofRef, resolvedAt = Clock.System.now()))

        // Track inventory: the dose was taken, so deduct it from the count.
        naggerRepo.get(nag.naggerId)?.let { naggerRepo.adjustQuantity(it.id, -it.doseAmount) }

        // Keep the cycle alive: a repeating nagger rolls straight to its next occurrence.
        scheduleNext(nag.naggerId)
    }

    /**
     * Mark a firing Nag as MISSED and schedule the nagger's next occurrence.
     *
     * Only acts on FIRING nags so a stray or duplicate missed signal can't overwrite a
     * confirmation.
     */
    suspend fun markMissed(nagId: NagId) {
        val nag = nagRepo.get(nagId) ?: return
        // Only a FIRING Nag can become MISSED, so a SCHEDULED, CONFIRMED or AWAITING_CONFIRMATION
        // Nag is left as it is.
        if (nag.state != NagState.FIRING) return
        nagRepo.upsert(nag.copy(state = NagState.MISSED, resolvedAt = Clock.System.now()))

        // Move on to the next scheduled occurrence.
        scheduleNext(nag.naggerId)
    }

    /** Dev/test: schedule a Nag for a nagger to fire `seconds` from now. */
    suspend fun testFireIn(
        naggerId: NaggerId,
        seconds: Int,
    ) {
        val nagger = naggerRepo.get(naggerId) ?: return
        val at = Clock.System.now() + seconds.seconds
        // This Nag is stored as a future SCHEDULED Nag, so a later scheduleNext re-arms it instead
        // of computing a new occurrence.
        val nag = Nag(NagId(newId()), naggerId, nagger.targetAccount, at, NagState.SCHEDULED)
        nagRepo.upsert(nag)
        // Without the title and instruction arguments, the alarm carries no nag text and no
        // warning shot is armed.
        alarms.arm(nag.id.value, naggerId.value, at.toEpochMilliseconds())
    }

    /**
     * Record a proof attempt for review: park the Nag at AWAITING_CONFIRMATION with the
     * given proof reference, then schedule the nagger's next occurrence.
     */
    suspend fun submitProofForReview(
        nagId: NagId,
        proofRef: String?,
    ) {
        val nag = nagRepo.get(nagId) ?: return
        // The Nag gets no resolvedAt here; it is set only on confirmation or miss.
        nagRepo.upsert(nag.copy(state = NagState.AWAITING_CONFIRMATION, proofRef = proofRef))
        // Keep the cycle alive: the next occurrence is ready.
        scheduleNext(nag.naggerId)
    }

    /** Cancel the upcoming Nag of a nagger and its alarms. */
    suspend fun cancelFor(naggerId: NaggerId) {
        nagRepo.futureScheduledFor(naggerId, Clock.System.now())?.let { nag ->
            alarms.cancel(nag.id.value)
            alarms.cancelWarning(nag.id.value)
            // The stored state changes only after both alarms are cancelled; with no future Nag,
            // nothing is cancelled or changed.
            nagRepo.updateState(nag.id, NagState.CANCELLED, Clock.System.now())
        }
    }
}
