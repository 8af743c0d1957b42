package com.syronia.medicineshots.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nag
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
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlin.time.Clock
import kotlin.time.Instant

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val medicineRepo: MedicineRepository,
    internal val naggerRepo: NaggerRepository,
    private val nagRepo: NagRepository,
    internal val profileRepo: ProfileRepository,
    internal val calculator: NextFireCalculator,
    internal val scheduler: NaggerScheduler,
    internal val syncManager: FirestoreSyncManager,
    private val proofRepo: ProofRepository,
    private val lockdownManager: LockdownManager,
    sessionManager: SessionManager,
) : ViewModel() {

    /** Signed-in account id. */
    internal val account = sessionManager.requireAccount()

    /** Whether the lockdown manager reports this device as locked, read afresh on each look. */
    val deviceLocked: Boolean get() = lockdownManager.isLocked()

    /**
     * WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last collector
     * leaves, so a brief gap such as a configuration change does not restart it.
     */
    val medicines: StateFlow<List<Medicine>> =
        medicineRepo.observeAll(account)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Proof photos waiting on approval. */
    val pendingProofs: StateFlow<List<PendingProofRow>> = PendingProofRowsFlow(proofRepo.pendingProofs(), this)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Missed doses on the backlog, as display rows. */
    val missedBacklog: StateFlow<List<MissedBacklogRow>> = MissedBacklogFlow(proofRepo.missedBacklog(), this)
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
    internal suspend fun displayName(uid: AccountId): String {
        // Fetched once, not observed, so a later profile rename does not show until another source
        // emits.
        val profile = profileRepo.getProfileOnce(uid.value)
        // A username wins over a display name; a blank username still gives "@".
        return profile?.username?.let { "@$it" }
            ?: profile?.displayName ?: "a loved one"
    }

    /**
     * Re-emits whenever any of the four sources changes, and the whole row list is rebuilt each
     * time, including repository and profile lookups.
     */
    val naggerRows: StateFlow<List<NaggerRow>> = NaggerRowFlow(
        combine(
            naggerRepo.observeForTarget(account),
            naggerRepo.observeCreatedForOthers(account),
            medicineRepo.observeAll(account),
            nagRepo.observeForTarget(account),
            ::combineRowSources,
        ),
        this,
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun testNag(naggerId: NaggerId) {
        // Fires a test nag for this nagger ten seconds from now.
        viewModelScope.launch { scheduler.testFireIn(naggerId, 10) }
    }

    /** Flip a controllable nagger between active and paused. */
    fun toggleActive(row: NaggerRow) {
        // Rows that are not controllable are ignored silently, with no error shown.
        if (!row.controllable) return
        viewModelScope.launch { runToggleActive(row, row.nagger) }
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

/** Falls back to the repository when the medicine isn't among the observed ones. */
internal suspend fun medicineOf(byId: Map<MedicineId, Medicine>, model: HomeViewModel, nagger: Nagger): Medicine? =
    byId[nagger.medicineId] ?: model.medicineRepo.get(nagger.medicineId)

/**
 * Paused naggers show no next fire; the schedule is asked with zero fired nags, so this is the
 * first fire from now regardless of how many have already gone off.
 */
internal fun nextTime(model: HomeViewModel, nagger: Nagger): Instant? =
    if (nagger.active) model.calculator.nextFire(nagger.schedule, Clock.System.now(), 0) else null

/**
 * Complete when the schedule yields no further fire once the nags that actually went off (neither
 * still scheduled nor cancelled) are counted, so a nagger can be complete even while active.
 */
internal fun isDone(model: HomeViewModel, nags: List<Nag>, nagger: Nagger): Boolean {
    val fired = nags.count {
        it.naggerId == nagger.id && it.state != NagState.SCHEDULED && it.state != NagState.CANCELLED
    }
    return model.calculator.nextFire(nagger.schedule, Clock.System.now(), fired) == null
}
