package com.syronia.medicineshots.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NagRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.domain.schedule.NextFireCalculator
import com.syronia.medicineshots.lockdown.LockdownManager
import com.syronia.medicineshots.nag.NaggerScheduler
import com.syronia.medicineshots.proof.ProofRepository
import com.syronia.medicineshots.sync.FirestoreSyncManager

import javax.inject.Inject

import kotlin.time.Clock
import kotlin.time.Instant

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    private val medicineRepo: MedicineRepository,
    private val naggerRepo: NaggerRepository,
    private val nagRepo: NagRepository,
    private val profileRepo: ProfileRepository,
    private val calculator: NextFireCalculator,
    private val scheduler: NaggerScheduler,
    private val syncManager: FirestoreSyncManager,
    private val proofRepo: ProofRepository,
    lockdownManager: LockdownManager,
    sessionManager: SessionManager,
) : ViewModel() {

    /** Signed-in account id. */
    private val account = sessionManager.requireAccount()

    /** Whether the lockdown manager reports this device as locked. */
    val deviceLocked: Boolean = lockdownManager.isLocked()

    /**
     * WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last collector
     * leaves, so a brief gap such as a configuration change does not restart it.
     */
    val medicines: StateFlow<List<Medicine>> =
        medicineRepo.observeAll(account)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Proof photos waiting on approval. */
    val pendingProofs: StateFlow<List<PendingProofRow>> = proofRepo.pendingProofs()
        .map { list ->
            list.map { pp ->
                val nag = nagRepo.get(pp.nagId)
                // Each missing link falls back to a placeholder instead of dropping the row, so a
                // proof whose nag, nagger or medicine is unknown still appears for approval.
                val nagger = nag?.naggerId?.let { naggerRepo.get(it) }
                val medName = nagger?.let { medicineRepo.get(it.medicineId)?.name } ?: "Medicine"
                val who = nag?.let { displayName(it.targetUserId) } ?: "your loved one"
                PendingProofRow(
                    nagId = pp.nagId,
                    medicineName = medName,
                    patientDisplay = who,
                    photoPath = pp.photoPath,
                    capturedAt = pp.capturedAt,
                    threshold = pp.threshold,
                )
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Missed doses on the backlog, as display rows. */
    val missedBacklog: StateFlow<List<MissedBacklogRow>> = proofRepo.missedBacklog()
        .map { list ->
            list.map { d ->
                MissedBacklogRow(
                    naggerId = d.naggerId,
                    medicineName = d.medicineName,
                    missedAt = d.missedAt,
                )
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun approveProof(nagId: String) {
        // true approves the proof; the renag path passes false to the same call.
        viewModelScope.launch { proofRepo.decide(nagId, true) }
    }

    fun renagProof(nagId: String) {
        viewModelScope.launch { proofRepo.decide(nagId, false) }
    }

    fun clearMiss(nagId: String) {
        viewModelScope.launch { proofRepo.clearMiss(nagId) }
    }

    /** "@username" when the profile has one, else its display name, else a generic fallback. */
    private suspend fun displayName(uid: String): String {
        // Fetched once, not observed, so a later profile rename does not show until another source
        // emits.
        val profile = profileRepo.getProfileOnce(uid)
        // A username wins over a display name; a blank username still gives "@".
        return profile?.username?.let { "@$it" }
            ?: profile?.displayName ?: "a loved one"
    }

    /**
     * Re-emits whenever any of the four sources changes, and the whole row list is rebuilt each
     * time, including repository and profile lookups.
     */
    val naggerRows: StateFlow<List<NaggerRow>> =
        combine(
            naggerRepo.observeForTarget(account),
            naggerRepo.observeCreatedForOthers(account),
            medicineRepo.observeAll(account),
            nagRepo.observeForTarget(account),
        ) { mine, created, allMeds, nags ->
            Triple(mine to created, allMeds.associateBy { it.id }, nags)
        }.map { (naggers, medsById, nags) ->
            // Falls back to the repository when the medicine isn't among the observed ones.
            suspend fun medOf(nagger: Nagger): Medicine? =
                medsById[nagger.medicineId] ?: medicineRepo.get(nagger.medicineId)

            // Paused naggers show no next fire; the schedule is asked with zero fired nags, so
            // this is the first fire from now regardless of how many have already gone off.
            fun next(nagger: Nagger): Instant? =
                if (nagger.active) calculator.nextFire(nagger.schedule, Clock.System.now(), 0) else null

            // Nags of this nagger that have actually gone off (neither still scheduled nor cancelled).
            fun firedCount(nagger: Nagger): Int = nags.count {
                it.naggerId == nagger.id && it.state != NagState.SCHEDULED && it.state != NagState.CANCELLED
            }

            // Complete when the schedule yields no further fire once the fired count is taken into
            // account, so a nagger can be complete even while active; paused naggers are judged
            // the same way.
            fun done(nagger: Nagger): Boolean =
                calculator.nextFire(nagger.schedule, Clock.System.now(), firedCount(nagger)) == null

            val (mine, created) = naggers
            // Naggers that target this account.
            val forMe = mine.map { nagger ->
                NaggerRow(
                    nagger = nagger,
                    medicineName = medOf(nagger)?.name ?: "medicine",
                    nextFire = next(nagger),
                    complete = done(nagger),
                    relation = NaggerRelation.FOR_ME,
                )
            }
            // Naggers this account created for someone else.
            val forOthers = created.map { nagger ->
                NaggerRow(
                    nagger = nagger,
                    medicineName = medOf(nagger)?.name ?: "medicine",
                    nextFire = next(nagger),
                    complete = done(nagger),
                    relation = NaggerRelation.FOR_OTHER,
                    patientDisplay = displayName(nagger.targetUserId),
                )
            }
            // Rows for this account come first, then those it created for others; no
            // de-duplication is done if a nagger appears in both.
            forMe + forOthers
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun testNag(naggerId: NaggerId) {
        // Fires a test nag for this nagger; 10 is passed as the delay the scheduler's method name
        // refers to.
        viewModelScope.launch { scheduler.testFireIn(naggerId, 10) }
    }

    /** Flip a controllable nagger between active and paused. */
    fun toggleActive(row: NaggerRow) {
        // Rows that are not controllable are ignored silently, with no error shown.
        if (!row.controllable) return
        val nagger = row.nagger
        viewModelScope.launch {
            // updatedAt is stamped here so the sync manager sees this change as newer than the
            // stored copy.
            val updated = nagger.copy(active = !nagger.active, updatedAt = Clock.System.now())
            // Alarms are cancelled only when pausing; resuming leaves scheduling to whatever
            // reacts to the upsert or sync.
            if (!updated.active) scheduler.cancelFor(nagger.id)
            naggerRepo.upsert(updated)
            syncManager.onNaggerChanged(updated)
        }
    }

    /**
     * Delete a controllable nagger: one created for someone else is deleted remotely;
     * any other has its alarms cancelled and is deleted locally.
     */
    fun deleteNagger(row: NaggerRow) {
        if (!row.controllable) return
        val id = row.nagger.id
        viewModelScope.launch {
            when (row.relation) {
                // A nagger created for someone else is only deleted remotely here; its local copy
                // and alarms are not touched by this call.
                NaggerRelation.FOR_OTHER -> syncManager.deleteRemoteNagger(id)
                else -> {
                    // Alarms are cancelled before the record is deleted, so they are cleared while
                    // the id still refers to a stored nagger.
                    scheduler.cancelFor(id)
                    naggerRepo.delete(id)
                }
            }
        }
    }
}
