package com.syronia.medicineshots.nag

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NagRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.sync.MissedCheckWorker
import com.syronia.medicineshots.sync.ProofUploadWorker
import com.syronia.medicineshots.widget.MedicineWidget
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NagViewModel @Inject constructor(
    private val naggerRepo: NaggerRepository,
    private val medicineRepo: MedicineRepository,
    private val nagRepo: NagRepository,
    private val scheduler: NaggerScheduler,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _ui = MutableStateFlow(NagUiState())
    val ui: StateFlow<NagUiState> = _ui.asStateFlow()

    /**
     * Set by start; stays null until then, which makes resolve a no-op.
     */
    private var nagId: String? = null

    // The Nagger this nag came from — used to resolve the proof target at submit time.
    private var nagger: Nagger? = null

    // Resolves the Nagger + its Medicine into UI state when the nag screen opens.
    // Without this the UI keeps the "your medicine" placeholder; this overwrites
    // it with the real name, dose, strength and how many remain.
    fun start(nagId: String, naggerId: String) {
        this.nagId = nagId
        viewModelScope.launch {
            val n = naggerRepo.get(NaggerId(naggerId))
            nagger = n
            val medicine = n?.let { medicineRepo.get(it.medicineId) }
            // The whole state is replaced in one assignment, so the screen never sees a
            // half-filled mix of old and new fields.
            _ui.value = NagUiState(
                medicineName = medicine?.name ?: "your medicine",
                strength = medicine?.strength ?: "",
                doseInstruction = n?.doseInstruction ?: "",
                tabletsRemaining = n?.quantityRemaining,
                isSelf = n?.let { it.createdBy == it.targetAccount } == true,
                loaded = true,
            )
        }
    }

    /**
     * The user confirmed the take.
     *
     * - Self (or null nagger): resolve NOW with the proof and tick the widget —
     *   they did it.
     * - Caring-for-another: the DOSE isn't resolved yet (it stays pending) — this just
     *   submits proof to the counterparty for review, and the proof file is enqueued
     *   via the durable ProofUploadWorker.
     */
    fun resolve(proofRef: String?, onResolved: () -> Unit) {
        // Without a prior start there is no nag to act on, so the call does nothing and onResolved
        // never runs.
        val id = nagId ?: return
        // Captured before launching so the branch below uses the nagger as loaded at tap time,
        // even if start is still running.
        val n = nagger
        viewModelScope.launch {
            // The user responded to the nag — the missed-nag check is moot either way.
            WorkManager.getInstance(context)
                .cancelUniqueWork(MissedCheckWorker.uniqueName(id))

            // A nagger that failed to load counts as self, so the dose is still resolved rather
            // than left pending with no one to review it.
            if (n == null || n.createdBy == n.targetAccount) {
                // Self-confirmed — resolve immediately.
                scheduler.resolveWithProof(NagId(id), proofRef)
                MedicineWidget.refresh(context)
                onResolved()
                return@launch
            }

            // Submit for review only.
            scheduler.submitProofForReview(NagId(id), proofRef)
            // Read after submitting so the upload carries the nag's scheduled time; a missing nag
            // or time sends 0.
            val nag = nagRepo.get(NagId(id))

            // With no proof file there is nothing to upload; the dose is still submitted for
            // review and the screen still closes.
            if (proofRef != null) {
                // Requires a network connection and retries with exponential backoff from 30
                // seconds, so an offline submit uploads later.
                val work = OneTimeWorkRequestBuilder<ProofUploadWorker>()
                    .setInputData(
                        workDataOf(
                            "nagId" to id,
                            "naggerId" to n.id.value,
                            "targetUid" to n.targetAccount.value,
                            "createdByUid" to n.createdBy.value,
                            "file" to proofRef,
                            "scheduledForMs" to (nag?.scheduledFor?.toEpochMilliseconds() ?: 0L),
                        ),
                    )
                    .setConstraints(Constraints(requiredNetworkType = NetworkType.CONNECTED))
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                    .build()
                WorkManager.getInstance(context).enqueue(work)
            }
            // Refreshed on both paths so the widget reflects the pending review as well as a
            // resolved dose.
            MedicineWidget.refresh(context)
            onResolved()
        }
    }
}
