/*
 * Maps each emitted list of missed doses to display rows by looking up the nagger, its medicine
 * and the target's profile through the view model's repositories, then emits the finished list
 * downstream.
 */
package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.proof.MissedDose
import kotlinx.coroutines.flow.FlowCollector

class MissedBacklogCollector(
    private val downstream: FlowCollector<List<MissedBacklogRow>>,
    private val viewModel: HomeViewModel,
) : FlowCollector<List<MissedDose>> {
    override suspend fun emit(value: List<MissedDose>) {
        val rows =
            value.map { missed ->
                val nagger = viewModel.naggerRepo.get(NaggerId(missed.naggerId))
                // A nagger that is not found skips the medicine lookup, so the row's name falls
                // back to "medicine".
                val med = nagger?.let { viewModel.medicineRepo.get(it.medicineId) }
                val profile = viewModel.profileRepo.getProfileOnce(missed.targetUid)
                // Username "sam" gives "@sam"; without a username the display name is used, then
                // "a loved one".
                val targetHandle = profile?.username?.let { "@$it" } ?: profile?.displayName ?: "a loved one"
                MissedBacklogRow(missed.nagId, med?.name ?: "medicine", targetHandle)
            }
        downstream.emit(rows)
    }
}
