/*
 * Converts each emitted list of pending proofs into display rows. It looks up the medicine name
 * and target profile for every proof, then sends the finished list downstream as one emission.
 */
package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.proof.PendingProof

import kotlinx.coroutines.flow.FlowCollector

internal class PendingProofRowsCollector(
    private val downstream: FlowCollector<List<PendingProofRow>>,
    private val model: HomeViewModel,
) : FlowCollector<List<PendingProof>> {
    override suspend fun emit(value: List<PendingProof>) {
        val rows = ArrayList<PendingProofRow>()
        for (proof in value) {
            // Proofs are resolved one by one in list order, so the rows keep the input order. An
            // empty input still emits an empty list.
            val nagger = model.naggerRepo.get(NaggerId(proof.naggerId))
            // Falls back to a generic label when the nagger or its medicine name is unknown
            val medicineName = if (nagger != null) {
                model.medicineRepo.get(nagger.medicineId)?.name ?: "medicine"
            } else {
                "medicine"
            }
            val prof = model.profileRepo.getProfileOnce(proof.targetUid)
            // Uses "@" plus the username if one exists, then the display name, then a generic
            // phrase when no profile comes back.
            val who = prof?.username?.let { "@$it" } ?: prof?.displayName ?: "a loved one"
            rows.add(PendingProofRow(proof.nagId, medicineName, who, proof.proofUrl))
        }
        downstream.emit(rows)
    }
}
