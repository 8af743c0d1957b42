/*
 * Exposes the proof-review screen's state: the entitlement tier and the pending proofs as display
 * rows, plus actions that record a confirm or reject decision. The proof list follows the tier. On
 * each tier change, flatMapLatest drops the previous pending-proofs subscription and emits an
 * empty list for any tier but PRO. Each pending proof is resolved through the nagger, medicine and
 * profile lookups before it is shown.
 */
package com.syronia.medicineshots.ui.proof

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.core.EntitlementRepository
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.proof.ProofRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ReviewViewModel @Inject constructor(
    private val proofRepo: ProofRepository,
    private val naggerRepo: NaggerRepository,
    private val medicineRepo: MedicineRepository,
    private val profileRepo: ProfileRepository,
    private val entitlementRepo: EntitlementRepository,
) : ViewModel() {

    val tier: StateFlow<Tier> = entitlementRepo.tier

    /** Pending proofs are listed only on the PRO tier. Mapped to display rows
     *  (medicine + uploader username) so the card shows WHO and WHAT, not opaque ids. */
    val proofs: StateFlow<List<ProofRow>> = entitlementRepo.tier
        .flatMapLatest { t ->
            if (t != Tier.PRO) flowOf(emptyList()) else proofRepo.pendingProofs().map { pendings ->
                pendings.map { p ->
                    val nagger = naggerRepo.get(NaggerId(p.naggerId))
                    // Falls back to "Medicine" when either the nagger or the medicine lookup
                    // returns null. These lookups run one after another for every proof each time
                    // pendingProofs emits.
                    val medicine = nagger?.let { medicineRepo.get(it.medicineId)?.name } ?: "Medicine"
                    // A username "sam" becomes "@sam". Without a username the displayName is used,
                    // and "a loved one" is used when there is no profile or no displayName.
                    val uploader = profileRepo.getProfileOnce(p.targetUid)
                        ?.let { prof -> prof.username?.let { "@$it" } ?: prof.displayName }
                        ?: "a loved one"
                    ProofRow(p.nagId, medicine, uploader, p.proofUrl)
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun confirm(nagId: String) = decide(nagId, true)
    fun reject(nagId: String) = decide(nagId, false)

    private fun decide(nagId: String, confirm: Boolean) {
        // The decision is not waited for or reported back. The list changes only when
        // pendingProofs emits again, and the launch is cancelled if the ViewModel is cleared.
        viewModelScope.launch { proofRepo.decide(nagId, confirm) }
    }
}
